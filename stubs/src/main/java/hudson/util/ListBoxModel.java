// Stand-in for Jenkins' ListBoxModel.
package hudson.util;

import java.util.ArrayList;

public class ListBoxModel extends ArrayList<ListBoxModel.Option> {
    public static class Option {
        public final String name;
        public final String value;

        public Option(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return name + "=" + value;
        }
    }

    /**
     * Returns nothing; Jenkins returns the model for chaining.
     */
    public void add(String name, String value) {
        add(new Option(name, value));
    }
}
