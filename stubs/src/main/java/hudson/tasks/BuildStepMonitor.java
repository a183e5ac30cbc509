// Stand-in for Jenkins' BuildStepMonitor.
package hudson.tasks;

/**
 * Only NONE exists here; Jenkins also has STEP and BUILD.
 */
public enum BuildStepMonitor { NONE }
