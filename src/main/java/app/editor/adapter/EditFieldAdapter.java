/*
 * Backs a RecyclerView of editable text rows with the shared values list. Binding copies
 * values[position] into the row's EditText, and the holder's TextWatcher copies every change back
 * into the same slot. The list is shared, not copied, so the editor reads the user's edits through
 * its own reference. The list size fixes the row count; rows are never added or removed here.
 */
package app.editor.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.p9videos.photovideomaker.R;
import com.welnonex.VideoTextEditor;

import java.util.ArrayList;

/**
 * One EditText row per text of the scene. Every edit is written straight back into values at the
 * row's position, which is the list VideoTextEditor builds its answer from.
 */
public class EditFieldAdapter extends RecyclerView.Adapter<EditFieldAdapter.FieldHolder> {
    public ArrayList<String> values;
    public VideoTextEditor editor;

    public EditFieldAdapter(ArrayList<String> values, VideoTextEditor editor) {
        this.values = values;
        this.editor = editor;
    }

    @Override
    public FieldHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the editor activity as context; false leaves attaching the row to the
        // RecyclerView.
        View view = LayoutInflater.from(editor).inflate(R.layout.row_edit_field, parent, false);
        return new FieldHolder(view);
    }

    @Override
    public void onBindViewHolder(FieldHolder holder, int position) {
        holder.field.setText(values.get(position));
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public class FieldHolder extends RecyclerView.ViewHolder implements TextWatcher {
        public EditText field;

        public FieldHolder(View itemView) {
            super(itemView);
            field = (EditText) itemView.findViewById(R.id.et_row_single);
            // The watcher is added once per holder, not on every bind, so a recycled holder keeps
            // a single listener.
            field.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Also runs when a row is bound, which writes the same text back.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // getAdapterPosition is read at each change, so after recycling the text goes to the
            // row the holder now shows.
            values.set(getAdapterPosition(), s.toString());
        }
    }
}
