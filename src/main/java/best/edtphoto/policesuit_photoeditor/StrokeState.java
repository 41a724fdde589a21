package best.edtphoto.policesuit_photoeditor;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public class StrokeState {
    Matrix matrix;
    Paint paint;
    Path path;

    public StrokeState(Path path2, Matrix matrix2, Paint paint2) {
        path = new Path(path2);
        matrix = new Matrix(matrix2);
        paint = new Paint(paint2);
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
