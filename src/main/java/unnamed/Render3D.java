package unnamed;

import com.belnorex.SkinnerMidlet;
import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;

/**
 * Fixed-point (16.16) 3D pipeline: world z is up. A view matrix has the camera's right, up and
 * forward axes as rows 0..2; projected points are {x, y, depth 0..1, view depth} with x and y in
 * 16.16 screen pixels. Angles are on FixedMath's 256.0 turn, fields of view in degrees.
 */
public final class Render3D {
    /** Field of view of each loaded camera, 16.16 degrees. */
    public static int[] cameraFov;
    /** Each loaded camera as rows right, up, forward and position. */
    public static int[][][] cameras;
    public static Camera camera = new Camera();
    /** Near plane of the current projection. */
    public static int nearPlane;

    private static int[][] model;
    private static final int[][] transform = new int[4][4];
    private static final int[][] cameraView = new int[4][4];
    private static final int[][] cameraProjection = new int[4][4];
    private static final int[][] corners = new int[3][4];
    /** Clip-space points (x, y, depth, w) of the shape being drawn, before and after clipping. */
    private static final long[][] clip = new long[4][4];
    private static final long[][] clipped = new long[5][4];
    private static final int[] world = new int[3];
    private static final int[] turned = new int[3];

    /**
     * The eye and viewing direction of the current view.
     */
    public static final class Camera {
        private final int[] eye = new int[3];
        private final int[] forward = { 0, 65536, 0 };

        /**
         * Distance of point in front of the eye along the viewing direction.
         */
        public int viewDepth(int[] point) {
            return dot(point[0] - eye[0], point[1] - eye[1], point[2] - eye[2], forward);
        }
    }

    /**
     * Reads cameras into slots from index on. Layout: a 16-bit count, then per camera twelve ints
     * (right, up, forward, position) and its field of view. Returns the count read.
     */
    public static int loadCameras(String path, int index) {
        int count = 0;
        try {
            DataInputStream in = new DataInputStream(SkinnerMidlet.instance.getResourceStream(path, Setup.game));
            count = in.readShort();
            int[][][] loaded = new int[index + count][][];
            int[] fovs = new int[index + count];
            for (int i = 0; i < index; i++) {
                loaded[i] = cameras[i];
                fovs[i] = cameraFov[i];
            }
            for (int i = index; i < index + count; i++) {
                loaded[i] = new int[4][3];
                for (int row = 0; row < 4; row++) {
                    for (int axis = 0; axis < 3; axis++) {
                        loaded[i][row][axis] = in.readInt();
                    }
                }
                fovs[i] = in.readInt();
            }
            in.close();
            cameras = loaded;
            cameraFov = fovs;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * One unit normal per triangle of faces (three vertex indices each).
     */
    public static int[][] computeNormals(int[][] verts, short[] faces) {
        int[][] normals = new int[faces.length / 3][3];
        for (int i = 0; i < normals.length; i++) {
            int[] a = verts[faces[i * 3]];
            int[] b = verts[faces[i * 3 + 1]];
            int[] c = verts[faces[i * 3 + 2]];
            long ux = b[0] - a[0];
            long uy = b[1] - a[1];
            long uz = b[2] - a[2];
            long vx = c[0] - a[0];
            long vy = c[1] - a[1];
            long vz = c[2] - a[2];
            normals[i][0] = (int) ((uy * vz - uz * vy) >> 16);
            normals[i][1] = (int) ((uz * vx - ux * vz) >> 16);
            normals[i][2] = (int) ((ux * vy - uy * vx) >> 16);
            VectorMath.normalize(normals[i], normals[i]);
        }
        return normals;
    }

    /**
     * Projects point, moved by the model matrix if one is set, into out. False when it lies
     * behind the near plane.
     */
    public static boolean project(int[] out, int[] point) {
        toClip(clip[0], point);
        return toScreen(out, clip[0]);
    }

    /**
     * Builds a view matrix from the camera axes and its position.
     */
    public static void lookAt(int[][] view, int[] eye, int[] right, int[] up, int[] forward) {
        int[][] axes = { right, up, forward };
        for (int i = 0; i < 3; i++) {
            view[i][0] = axes[i][0];
            view[i][1] = axes[i][1];
            view[i][2] = axes[i][2];
            view[i][3] = -dot(eye[0], eye[1], eye[2], axes[i]);
        }
        view[3][0] = 0;
        view[3][1] = 0;
        view[3][2] = 0;
        view[3][3] = 65536;
    }

    /**
     * Perspective projection with a vertical field of view; aspect is width / height. Depth maps
     * near..far to 0..1.
     */
    public static void perspective(int[][] projection, int near, int far, int fov, int aspect) {
        int half = (int) ((long) fov * 128 / 360);
        int scale = (int) (((long) FixedMath.sin(half + 4194304) << 16) / FixedMath.sin(half));
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                projection[i][j] = 0;
            }
        }
        projection[0][0] = (int) (((long) scale << 16) / aspect);
        projection[1][1] = scale;
        projection[2][2] = (int) (((long) far << 16) / (far - near));
        projection[2][3] = -(int) ((long) near * far / (far - near));
        projection[3][2] = 65536;
        nearPlane = near;
    }

    /**
     * Makes projection * view the current transform, seen from eye.
     */
    public static void setView(int[][] view, int[][] projection, int[] eye) {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                long sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += (long) projection[i][k] * view[k][j];
                }
                transform[i][j] = (int) (sum >> 16);
            }
        }
        camera.eye[0] = eye[0];
        camera.eye[1] = eye[1];
        camera.eye[2] = eye[2];
        camera.forward[0] = view[2][0];
        camera.forward[1] = view[2][1];
        camera.forward[2] = view[2][2];
    }

    /**
     * Views target from eye with up as the upward hint.
     */
    public static void setCamera(int[] eye, int[] target, int[] up, int near, int far, int fov, int aspect) {
        int[] forward = { target[0] - eye[0], target[1] - eye[1], target[2] - eye[2] };
        VectorMath.normalize(forward, forward);
        int[] right = cross(forward, up);
        VectorMath.normalize(right, right);
        int[] upAxis = cross(right, forward);
        lookAt(cameraView, eye, right, upAxis, forward);
        perspective(cameraProjection, near, far, fov, aspect);
        setView(cameraView, cameraProjection, eye);
    }

    /**
     * Distance of point in front of the current eye.
     */
    public static int depthOf(int[] point) {
        return camera.viewDepth(point);
    }

    /**
     * Sets matrix to a move by offset.
     */
    public static void translate(int[][] matrix, int[] offset) {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                matrix[i][j] = i == j ? 65536 : 0;
            }
        }
        matrix[0][3] = offset[0];
        matrix[1][3] = offset[1];
        matrix[2][3] = offset[2];
    }

    /**
     * Turns the model of matrix by angle about the x axis, so it tips along y.
     */
    public static void rotate(int[][] matrix, int angle) {
        int sin = FixedMath.sin(angle);
        int cos = FixedMath.sin(angle + 4194304);
        for (int i = 0; i < 3; i++) {
            int y = matrix[i][1];
            int z = matrix[i][2];
            matrix[i][1] = (int) (((long) y * cos + (long) z * sin) >> 16);
            matrix[i][2] = (int) (((long) z * cos - (long) y * sin) >> 16);
        }
    }

    /**
     * The matrix that project and the draw methods apply to their points; null for none.
     */
    public static void setModelMatrix(int[][] matrix) {
        model = matrix;
    }

    /**
     * Flat-shaded triangles; faces turned away from view (the direction towards the eye) are
     * skipped and light is the direction the light travels.
     */
    public static void drawModel(Graphics g, int[][] verts, short[] faces, int[][] normals, int[] light, int[] view) {
        for (int i = 0; i < normals.length; i++) {
            int[] normal = normals[i];
            if (model != null) {
                for (int r = 0; r < 3; r++) {
                    turned[r] = (int) (((long) model[r][0] * normal[0] + (long) model[r][1] * normal[1] + (long) model[r][2] * normal[2]) >> 16);
                }
                normal = turned;
            }
            if (dot(normal[0], normal[1], normal[2], view) <= 0) {
                continue;
            }
            int lit = -dot(normal[0], normal[1], normal[2], light);
            int level = 96 + (lit > 0 ? (int) ((long) lit * 159 >> 16) : 0);
            if (projectTriangle(verts[faces[i * 3]], verts[faces[i * 3 + 1]], verts[faces[i * 3 + 2]])) {
                g.setColor(level, level, level);
                fillTriangle(g);
            }
        }
    }

    /**
     * Quads of four consecutive points, each in the colour of three bytes of colors (red, green,
     * blue), cut off at the near plane.
     */
    public static void drawPolygons(Graphics g, int[][] verts, short[] colors) {
        for (int i = 0; i + 3 < verts.length; i += 4) {
            int c = i / 4 * 3;
            g.setColor(colors[c] & 0xff, colors[c + 1] & 0xff, colors[c + 2] & 0xff);
            int count = 0;
            for (int k = 0; k < 4; k++) {
                toClip(clip[k], verts[i + k]);
            }
            for (int k = 0; k < 4; k++) {
                long[] a = clip[k];
                long[] b = clip[(k + 1) % 4];
                if (a[3] >= nearPlane) {
                    copy(clipped[count++], a);
                }
                if ((a[3] >= nearPlane) != (b[3] >= nearPlane)) {
                    cut(clipped[count++], a, b);
                }
            }
            for (int k = 0; k < count; k++) {
                toScreen(corners[k < 3 ? k : 2], clipped[k]);
                if (k >= 2) {
                    fillTriangle(g);
                    corners[1][0] = corners[2][0];
                    corners[1][1] = corners[2][1];
                }
            }
        }
    }

    /**
     * A closed line loop through points from..to-1 in the current colour.
     */
    public static void drawLines(Graphics g, int[][] points, int from, int to) {
        for (int i = from; i < to; i++) {
            drawEdge(g, points[i], points[i + 1 < to ? i + 1 : from], Integer.MAX_VALUE);
        }
    }

    /**
     * A closed outline in the current colour, leaving out edges with an end further away than
     * depth.
     */
    public static void drawOutline(Graphics g, int[][] outline, int depth) {
        for (int i = 0; i < outline.length; i++) {
            drawEdge(g, outline[i], outline[(i + 1) % outline.length], depth);
        }
    }

    /**
     * The line from a to b, cut off at the near plane; nothing when an end is further away than
     * depth.
     */
    private static void drawEdge(Graphics g, int[] a, int[] b, int depth) {
        toClip(clip[0], a);
        toClip(clip[1], b);
        long[] near = clip[0];
        long[] far = clip[1];
        if (near[3] > far[3]) {
            near = clip[1];
            far = clip[0];
        }
        if (far[3] < nearPlane || far[3] >= depth) {
            return;
        }
        if (near[3] < nearPlane) {
            cut(clipped[0], near, far);
            near = clipped[0];
        }
        toScreen(corners[0], near);
        toScreen(corners[1], far);
        g.drawLine(corners[0][0] >> 16, corners[0][1] >> 16, corners[1][0] >> 16, corners[1][1] >> 16);
    }

    /**
     * Point (moved by the model matrix if one is set) in clip space: x, y, depth and w, where w is
     * the distance in front of the eye.
     */
    private static void toClip(long[] out, int[] point) {
        int[] p = point;
        if (model != null) {
            apply(world, model, point);
            p = world;
        }
        for (int i = 0; i < 4; i++) {
            out[i] = row(transform[i], p);
        }
    }

    /**
     * Screen x and y in 16.16 pixels, depth 0..1 from the near to the far plane and w. False
     * behind the near plane; such a point has no true place, and its x and y are only kept within
     * int range.
     */
    private static boolean toScreen(int[] out, long[] c) {
        long w = c[3] < 1 ? 1 : c[3];
        out[0] = limit((Screen.screenWidth << 15) + ((c[0] << 16) / w * Screen.screenWidth >> 1));
        out[1] = limit((Screen.screenHeight << 15) - ((c[1] << 16) / w * Screen.screenHeight >> 1));
        out[2] = limit((c[2] << 16) / w);
        out[3] = (int) c[3];
        return c[3] > nearPlane;
    }

    private static int limit(long value) {
        return value > 0x3fffffff ? 0x3fffffff : value < -0x3fffffff ? -0x3fffffff : (int) value;
    }

    /**
     * The point where the line from a to b, one end on each side of the near plane, crosses it.
     */
    private static void cut(long[] out, long[] a, long[] b) {
        long t = ((nearPlane - a[3]) << 16) / (b[3] - a[3]);
        for (int i = 0; i < 4; i++) {
            out[i] = a[i] + ((b[i] - a[i]) * t >> 16);
        }
    }

    private static void copy(long[] out, long[] in) {
        for (int i = 0; i < 4; i++) {
            out[i] = in[i];
        }
    }

    private static boolean projectTriangle(int[] a, int[] b, int[] c) {
        return project(corners[0], a) & project(corners[1], b) & project(corners[2], c);
    }

    private static void fillTriangle(Graphics g) {
        g.fillTriangle(corners[0][0] >> 16, corners[0][1] >> 16, corners[1][0] >> 16, corners[1][1] >> 16,
                corners[2][0] >> 16, corners[2][1] >> 16);
    }

    private static void apply(int[] out, int[][] matrix, int[] point) {
        for (int i = 0; i < 3; i++) {
            out[i] = (int) row(matrix[i], point);
        }
    }

    private static long row(int[] row, int[] point) {
        return ((long) row[0] * point[0] + (long) row[1] * point[1] + (long) row[2] * point[2] >> 16) + row[3];
    }

    private static int dot(int x, int y, int z, int[] axis) {
        return (int) (((long) x * axis[0] + (long) y * axis[1] + (long) z * axis[2]) >> 16);
    }

    private static int[] cross(int[] a, int[] b) {
        return new int[] {
            (int) (((long) a[1] * b[2] - (long) a[2] * b[1]) >> 16),
            (int) (((long) a[2] * b[0] - (long) a[0] * b[2]) >> 16),
            (int) (((long) a[0] * b[1] - (long) a[1] * b[0]) >> 16)
        };
    }
}
