/*
 * Serializable holder for a sound's title, url and selection flag; only url has a getter.
 */
package app.model2;

import java.io.Serializable;

public class SoundItem implements Serializable {
    
    public String title;
    public String url;

    public boolean selected = false;

    public String getUrl() {
        return url;
    }
}
