// Stand-in for Jenkins' Cause.
package hudson.model;

public abstract class Cause {
    public static class UserIdCause extends Cause {
        private final String userName;

        public UserIdCause(String userName) {
            this.userName = userName;
        }

        /**
         * Returns the stored string; Jenkins looks the user up by id and gives the display name.
         */
        public String getUserName() {
            return userName;
        }
    }
}
