// Stand-in for Jenkins' Extension.
package hudson;

/**
 * Not retained at run time, unlike Jenkins' runtime-retained Extension.
 */
public @interface Extension {
}
