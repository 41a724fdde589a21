/*
 * Snapshots one stroke: the constructor copies the path, matrix and paint so later edits to the
 * caller's objects don't affect it, and the getters return the stored copies directly.
 */
package best.edtphoto.policesuit_photoeditor;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public class StrokeState {
    Matrix matrix;
    Paint paint;
    Path path;

    public StrokeState(Path path, Matrix matrix, Paint paint) {
        this.path = new Path(path);
        this.matrix = new Matrix(matrix);
        this.paint = new Paint(paint);
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Paint getPaint() {
        return paint;
    }

    public Path getPath() {
        return path;
    }
}
