// Compile-only declaration, never built into the app: unnamed.PathIcons is written by the shape-camera
// issue (8). Until then only ImageFilterBlurTypes' compile reads it, through ShapeOverlayView's
// declarations (see pom.xml, execution engine-before-shape-camera).
package unnamed;

public class PathIcons {
}
