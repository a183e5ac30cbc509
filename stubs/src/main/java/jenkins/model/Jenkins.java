// Stand-in for Jenkins' Jenkins.
package jenkins.model;

import hudson.model.View;

import java.util.ArrayList;
import java.util.Collection;

public class Jenkins {
    private static final Jenkins INSTANCE = new Jenkins();
    /**
     * Starts empty; a real Jenkins always has at least one view.
     */
    private final Collection<View> views = new ArrayList<>();

    public static Jenkins getInstance() {
        return INSTANCE;
    }

    public Collection<View> getViews() {
        return views;
    }

    public void addView(View view) {
        views.add(view);
    }
}
