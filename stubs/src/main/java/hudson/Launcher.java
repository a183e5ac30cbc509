// Stand-in for Jenkins' Launcher.
package hudson;

public class Launcher {
}
