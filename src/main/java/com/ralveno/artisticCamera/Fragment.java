/*
 * Holds a shape built from Path pieces, with per-piece transform and shader parameters, and draws
 * each piece filled by a shader with its own local matrix. Only type 1 creates pieces: three
 * quadrilaterals forming the three visible faces of an isometric cube in a 70 x 80 unit box. The
 * constructor order matters: generatePath fills paths, initializeVariables sets the parameters,
 * one matrix per piece is created, and then the set*Matrices methods fill copypaths. drawFragment
 * draws at view size, while save redraws the same pieces at another output size and then restores
 * the view matrices.
 */
package com.ralveno.artisticCamera;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.Log;

import java.util.LinkedList;

public class Fragment {
	/**
	 * Index-aligned with paths: entry i transforms piece i and its shader.
	 */
	public LinkedList<Matrix> pathMatrices, shaderMatrices;
	/**
	 * paths keeps the untransformed unit geometry; copypaths receives the transformed copy that is
	 * actually drawn.
	 */
	public LinkedList<Path> paths, copypaths;
	public Shader.TileMode tileMode;
	public int type;
	int width, height;
	/**
	 * Per-piece parameters indexed like paths; the ten slots bound how many pieces a type can
	 * have.
	 */
	public float[] pathScales = new float[10];
	public float[] pathdx = new float[10];
	public float[] pathdy = new float[10];
	public float[] pathangle = new float[10];
	public float[] shaderScales = new float[10];
	public float[] shaderdx = new float[10];
	public float[] shaderdy = new float[10];
	public float[] shaderangle = new float[10];
	/**
	 * Rotation pivot in path units; type 1 sets (35, 40), the vertex shared by all three faces.
	 */
	public float[] pathCentre = new float[2];
	Matrix appendMatrix , appendMatrix_shader;
	
	boolean gray = false;

	public Fragment(int type, int width, int height, Matrix appendMatrix, Matrix appendMatrix_shader) {
		this.type = type;
		this.width = width;
		this.height = height;
		this.appendMatrix = appendMatrix;
		this.appendMatrix_shader = appendMatrix_shader;
		
		pathMatrices = new LinkedList<Matrix>();
		shaderMatrices = new LinkedList<Matrix>();
		paths = new LinkedList<Path>();
		copypaths = new LinkedList<Path>();
		// Must run before the loop below, which creates one matrix pair per generated path.
		generatePath(type);
		initializeVariables(type, width, height);
		
		for(int i=0;i< paths.size();i++){
			Matrix m = new Matrix();
			pathMatrices.add(m);
			Matrix m2 = new Matrix();
			shaderMatrices.add(m2);
		}
		setPathMatrices();
		setShaderMatrices();
		
	}

	/************************************************ save(...) ****************************************************/
   /**
    * draws the fragment transformations scaled to the given bitmap size
    * @param width
    * @param height
    * @param canvas
    * @param shader
    * @param paint
    */
	public void save(int width, int height, Canvas canvas, Shader shader,
			Paint paint) {
		
		// Rescales from the view size to the output size. A 1080 px wide view saved at 2160 gives
		// factorx 2, so the scale becomes 37.5 and dx becomes 720. For shader matrices only the
		// translation is scaled. This overwrites pathMatrices and copypaths without appendMatrix,
		// then rebuilds the view geometry after drawing so later drawFragment calls are unaffected.
		if(type == 1){
			
			float factorx = 1.0f*width/this.width;
			float factory = 1.0f*height/this.height;

			for(int i=0;i< paths.size();i++){
				float dx = pathdx[i]*factorx;
				float dy = pathdy[i]*factory;
				pathMatrices.get(i).reset();
  				// Rotation happens in path units before scaling, so the pivot stays the shared
  				// vertex, and translation is then in output pixels.
  				pathMatrices.get(i).postRotate(pathangle[i], pathCentre[0], pathCentre[1]);
				pathMatrices.get(i).postScale(pathScales[i]*factorx, pathScales[i]*factory);
				pathMatrices.get(i).postTranslate(dx, dy);
				paths.get(i).transform(pathMatrices.get(i), copypaths.get(i));
				
			}
			for(int i=0;i< paths.size();i++){
				float dx = shaderdx[i]*factorx;
				float dy = shaderdy[i]*factory;
				shaderMatrices.get(i).reset();
				// Unlike setShaderMatrices, rotation and scale here use the origin as the pivot,
				// and x/y translate by shaderdx/shaderdy.
				shaderMatrices.get(i).postRotate(shaderangle[i]);
				shaderMatrices.get(i).postScale(shaderScales[i], shaderScales[i]);
				shaderMatrices.get(i).postTranslate(dx, dy);
			}
		
			for(int i=0;i<pathMatrices.size();i++){
					
				shader.setLocalMatrix(shaderMatrices.get(i));
				paint.setShader(shader);
				canvas.drawPath(copypaths.get(i), paint);
			}
			// Rebuilds the view-sized matrices and copypaths so that later drawFragment calls draw
			// at the view size again.
			setPathMatrices();
			setShaderMatrices();
			
		}
	}

	/********************************************* generatePath(...) ********************************************/
	
  /**
   * generates the paths for the fragment type
   * @param type
   */
	public void generatePath(int type) {
		if (type == 1) {
			Path p = new Path();
			// Top face: a rhombus from (0, 20) to (70, 20), with (35, 40) at its lower corner.
			p.moveTo(0 ,20);
			p.lineTo(35, 0);
			p.lineTo(70, 20);
			p.lineTo(35, 40);
			p.close();
			pathCentre[0] = 35;
			pathCentre[1] = 40;
			paths.add(p);
			Path cpath=new Path();
			copypaths.add(cpath);
					
			p = new Path();
			// Right face, hanging from the shared vertex down to (35, 80).
			p.moveTo(35, 40);
			p.lineTo(35,80);
			p.lineTo(70, 60);
			p.lineTo(70,20);
			p.close();
			paths.add(p);
			cpath = new Path();
			copypaths.add(cpath);
			

			p = new Path();
			// Left face, mirroring the right face across x = 35.
			p.moveTo(0,20);
			p.lineTo(35, 40);
			p.lineTo(35, 80);
			p.lineTo(0, 60);
			p.close();
			paths.add(p);
			cpath = new Path();
			copypaths.add(cpath);
			
		}
	}

	/***************************************** initializeVariables(...)********************************************/
 /**
  * initializes scale dx dy and rotation for all paths and shaders
  * @param type
  * @param width
  * @param height
  */
	public void initializeVariables(int type, int width, int height) {
		float ratio = 1;
		if (type == 1) {
			// Scale is the mean of width and height over the 80-unit path height. Example: 1080 x
			// 1920 gives 1500 / 80 = 18.75.
			pathScales[0] = (float)(((width+height)/2.0)/80.0);
			pathScales[1] = (float)(((width+height)/2.0)/80.0);
			pathScales[2] = (float)(((width+height)/2.0)/80.0);
			// Each face starts shifted a third of the way into the view, 360, 640 for 1080 x 1920.
			pathdx[0] = width/3.0f;
			pathdx[1] = width/3.0f;
			pathdx[2] = width/3.0f;
			pathdy[0] = height/3.0f;
			pathdy[1] = height/3.0f;
			pathdy[2] = height/3.0f;
			pathangle[0] = 0*ratio;
			pathangle[1] = 0*ratio;
			pathangle[2] = 0*ratio;
			// Different zooms per face make the texture look distinct on each side of the cube.
			shaderScales[0] = 1.5f;
			shaderScales[1] = 1.65f;
			shaderScales[2] = 1.75f;
			shaderdx[0] = 0*ratio;
			shaderdx[1] = 0*ratio;
			shaderdx[2] = 0*ratio;
			shaderdy[0] = 0*ratio;
			shaderdy[1] = 0*ratio;
			shaderdy[2] = 0*ratio;
			shaderangle[0] = 45*ratio;
			shaderangle[1]= 45*ratio;
			shaderangle[2] = 45*ratio;
		}
	}

	/********************************************* setPathMatrices(...) ************************************************/
	public void setPathMatrices() {
		
			// When appendMatrix is null, copypaths stay empty, and drawFragment draws nothing
			// visible.
			if(appendMatrix != null){
			for(int i=0;i< paths.size();i++){
				
				
					pathMatrices.get(i).reset();
					pathMatrices.get(i).postRotate(pathangle[i], pathCentre[0], pathCentre[1]);
					pathMatrices.get(i).postScale(pathScales[i], pathScales[i]);
					pathMatrices.get(i).postTranslate(pathdx[i], pathdy[i]);
					// Appended last, so appendMatrix acts on the fully placed piece in view
					// coordinates.
					pathMatrices.get(i).postConcat(appendMatrix);
					paths.get(i).transform(pathMatrices.get(i), copypaths.get(i));
				
				
			}
				}
				
	}
	
	/********************************************* setShaderMatrices(...) ************************************************/
	public void setShaderMatrices() {
		if(appendMatrix != null){
		for(int i=0;i< paths.size();i++){
				shaderMatrices.get(i).reset();
				// The pivot is (height, width), and the translation below uses -shaderdy for x and
				// -shaderdx for y.
				shaderMatrices.get(i).postRotate(-shaderangle[i],height,width);
				shaderMatrices.get(i).postScale(shaderScales[i], shaderScales[i],height,width);
				shaderMatrices.get(i).postTranslate(-shaderdy[i], -shaderdx[i]);
					
				
			}
		Log.i("w h ", width+"  "+height);
		}
	}
	
	/*********************************************** drawFragment(...) ***************************************************/
	public void drawFragment(Canvas canvas, Shader shader,
			Paint paint) {
		// The shader's local matrix is replaced before each piece, so one shader and paint give
		// every face its own texture mapping.
		for(int i=0;i < pathMatrices.size();i++){
			
			shader.setLocalMatrix(shaderMatrices.get(i));
			paint.setShader(shader);
			canvas.drawPath(copypaths.get(i), paint);
			
		
		}
		
		
	}
	
}
