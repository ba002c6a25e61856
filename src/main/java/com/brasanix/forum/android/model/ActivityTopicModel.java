/*
 * Plain bean holding an activity's title and type, with no logic. It is Serializable with a fixed
 * serialVersionUID, so a serialized instance reads back into this class.
 */
package com.brasanix.forum.android.model;

import java.io.Serializable;

/**
 * The activity a topic carries: its title and its type, sent as "act" to the activity page.
 */
public class ActivityTopicModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String title;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
