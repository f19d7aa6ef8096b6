package com.ralveno.finalworkspace;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * The vector shapes of the shape editor, each in a 500 x 500 box centred on (250, 250):
 * 209 square, 211 star, 212 triangle, 220 heart, 603 hexagon, and a circle for 1 or any other type.
 * Bounding_Path is the last shape made; Bounding_paint clears the blurred layer inside it (or,
 * with the inverse fill type, outside it) so the sharp photo shows there.
 */
public class PathGenerator {

	public Path Bounding_Path = new Path();
	public Paint Bounding_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Path.FillType pathFillType = Path.FillType.WINDING;
	public Path.FillType inversePathFillType = Path.FillType.INVERSE_WINDING;

	public PathGenerator() {
		Bounding_paint.setStyle(Paint.Style.FILL);
		Bounding_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	public Path returnPath(int type) {
		Path path = new Path();
		switch (type) {
		case 209:
			path.addRect(75, 75, 425, 425, Path.Direction.CW);
			break;
		case 211:
			polygon(path, 10, 220, 90);
			break;
		case 212:
			polygon(path, 3, 220, 0);
			break;
		case 220:
			path.moveTo(250, 440);
			path.cubicTo(40, 300, 40, 90, 160, 80);
			path.cubicTo(210, 76, 240, 110, 250, 150);
			path.cubicTo(260, 110, 290, 76, 340, 80);
			path.cubicTo(460, 90, 460, 300, 250, 440);
			path.close();
			break;
		case 603:
			polygon(path, 6, 220, 0);
			break;
		default:
			path.addCircle(250, 250, 200, Path.Direction.CW);
		}
		Bounding_Path.set(path);
		return path;
	}

	/**
	 * A regular polygon around the centre, its first corner straight up; with an inner radius
	 * (innerRadius > 0) every second corner is pulled in, making a star.
	 */
	private static void polygon(Path path, int corners, float radius, float innerRadius) {
		for (int i = 0; i < corners; i++) {
			double angle = -Math.PI / 2 + 2 * Math.PI * i / corners;
			float r = innerRadius > 0 && i % 2 == 1 ? innerRadius : radius;
			float x = (float) (250 + r * Math.cos(angle)), y = (float) (250 + r * Math.sin(angle));
			if (i == 0)
				path.moveTo(x, y);
			else
				path.lineTo(x, y);
		}
		path.close();
	}
}
