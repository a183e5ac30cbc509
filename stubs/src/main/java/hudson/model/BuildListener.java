// Stand-in for Jenkins' BuildListener.
package hudson.model;

public interface BuildListener {
}
