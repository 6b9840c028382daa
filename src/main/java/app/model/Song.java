/*
 * Parcelable value object for a chosen track. The constructor fills the media fields, the setters
 * add trim start and end, and the parcel pair writes and reads all six fields in one fixed order,
 * so the object survives being passed between activities.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio file of the device with its trim marks (milliseconds). It travels back to
 * MainActivity as the "AUDIO_RES" extra.
 */
public class Song implements Parcelable {
    public int id;
    public String title;
    public String path;
    public long duration;
    public long startTime;
    public long endTime;

    /**
     * startTime and endTime stay 0 until they are set.
     */
    public Song(int id, String title, String path, long duration) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.duration = duration;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: an int, two strings, then
     * three longs. Adding a field means changing both places together, or every later field is
     * read shifted.
     */
    public Song(Parcel in) {
        id = in.readInt();
        title = in.readString();
        path = in.readString();
        duration = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    /**
     * CREATOR must be a public static field with this exact name, since the framework looks it up
     * by reflection to rebuild Song objects from a parcel.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
