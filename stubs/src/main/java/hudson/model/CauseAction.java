// Stand-in for Jenkins' CauseAction.
package hudson.model;

import java.util.Arrays;
import java.util.List;

public class CauseAction {
    private final List<Cause> causes;

    public CauseAction(Cause... causes) {
        this.causes = Arrays.asList(causes);
    }

    public <T extends Cause> T findCause(Class<T> type) {
        return causes.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }
}
