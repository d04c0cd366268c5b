/*
 * Draws onto a Graphics2D using document coordinates: each call converts its points, sizes, font
 * size or stroke width to screen units through ZoomUtils and the stored scale, then forwards to
 * the wrapped graphics. Scale and graphics can be swapped between paints through the setters.
 * Constructors that take no graphics leave it null, so setGraphics must be called before any
 * drawing call. draw(Shape) and setPaint are passed through without scaling.
 */
package com.tortaro.owlpad.ui.screen.viewer.zoom;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;

public class ZoomedGraphics {
	private Graphics2D graphics;
	private float scale;

	public ZoomedGraphics(){
		// Defaults to a scale of 1.0, meaning no zoom.
		this(1.0F);
	}
	
	public ZoomedGraphics(float scale){
		this(null, scale);
	}
	
	public ZoomedGraphics(Graphics graphics, float scale) {
		// The Graphics is cast, so a Graphics that is not a Graphics2D fails here.
		this.graphics = (Graphics2D)graphics;
		this.scale = scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}
	
	public void setGraphics(Graphics graphics){
		this.graphics = (Graphics2D)graphics;
	}
	
	public Graphics2D getGraphics(){
		return graphics;
	}
	
	public void drawRect(Rectangle rect) {
		drawRect(rect.x, rect.y, rect.width, rect.height);
	}

	public void drawRect(int x, int y, int width, int height) {
		Rectangle rect = ZoomUtils.convertToScreenRect(x, y, width, height, scale);
		graphics.drawRect(rect.x, rect.y, rect.width, rect.height);		
	}

	public void fillRect(Rectangle rect) {
		fillRect(rect.x, rect.y, rect.width, rect.height);
	}
	
	public void fillRect(int x, int y, int width, int height) {
		Rectangle rect = ZoomUtils.convertToScreenRect(x, y, width, height, scale);
		graphics.fillRect(rect.x, rect.y, rect.width, rect.height);		
	}

	public void drawLine(Point2D point1, Point2D point2) {		
		Point2D screenPoint1 = ZoomUtils.convertToScreenPoint2D(point1, scale);
		
		Point2D screenPoint2 = ZoomUtils.convertToScreenPoint2D(point2, scale);
		
		// Uses Line2D with double end points, so fractional screen positions are not truncated,
		// unlike the Point overload below.
		graphics.draw(new Line2D.Double(screenPoint1, screenPoint2));
	}
	
	public void drawLine(Point point1, Point point2) {		
		Point screenPoint1 = ZoomUtils.convertToScreenPoint(point1, scale);
		
		Point screenPoint2 = ZoomUtils.convertToScreenPoint(point2, scale);
		
		graphics.drawLine(screenPoint1.x, screenPoint1.y, screenPoint2.x, screenPoint2.y);
	}

	public void drawImage(Image img, Point p){
		drawImage(img, p.x, p.y);
	}
	
	public void drawLaserImage(Image img, Point location){
		
		// Only the location is scaled. The image is drawn at its own pixel size and shifted a
		// fixed 13 screen pixels up and left, whatever the zoom.
		Point screenPt = ZoomUtils.convertToScreenPoint(location, scale);		
		Rectangle rect = new Rectangle(screenPt, new Dimension(img.getWidth(null), img.getHeight(null)));
		
		graphics.drawImage(img, rect.x-13, rect.y-13, rect.width, rect.height, null);
	}
	
	public void drawImage(Image img, int x, int y) {
		// The image's own pixel size is treated as a document size, so the image grows and shrinks
		// with the zoom.
		drawImage(img, x, y, img.getWidth(null), img.getHeight(null));
	}
	
	public void drawImage(Image img, int x, int y, int width, int height){
		Rectangle rect = ZoomUtils.convertToScreenRect(x, y, width, height, scale);
		graphics.drawImage(img, rect.x, rect.y, rect.width, rect.height, null);
	}
	
	public void drawCubicCurve(CubicCurve2D cubicCurve){
		CubicCurve2D curve = ZoomUtils.convertToScreenCubicCurve(cubicCurve, scale);
		graphics.draw(curve);
	}
	
	public void drawQuadCurve(QuadCurve2D quadCurve){
		QuadCurve2D curve = ZoomUtils.convertToScreenQuadCurve(quadCurve, scale);
		graphics.draw(curve);
	}	
	
	public void drawEllipse(Ellipse2D ellipse){
		Ellipse2D shape = ZoomUtils.convertToScreenEllipse(ellipse, scale);
		graphics.draw(shape);
	}
	
	public void draw(Shape s){
		// Unlike the other drawing methods, the shape is not scaled, so it must already be in
		// screen coordinates.
		graphics.draw(s);
	}
	
	public void drawPath(Path2D path){
		Path2D shape = ZoomUtils.convertToScreenPath(path, scale);
		graphics.draw(shape);
	}
	
	public void setFont(Font font) {
		// getSize returns an int, so the scaled size is truncated before deriveFont: 12 at 1.5
		// gives 18, and 10 at 1.25 gives 12.
		Font newFont = font.deriveFont(ZoomUtils.scaleToScreenValue(font.getSize(), scale)*1.0F);
		graphics.setFont(newFont);
	}
	
	public void drawString(String str, int x, int y) {
		// Only the baseline position is scaled. Text size follows the font set through setFont.
		Point screenPoint = ZoomUtils.convertToScreenPoint(new Point(x, y), scale);
		graphics.drawString(str, screenPoint.x, screenPoint.y);
	}
	
	public void setStroke(float brushSize){
		// The float overload keeps a fractional width, for example 4 at 1.5 gives 6.0. The two 1
		// arguments are the BasicStroke round cap and round join.
		graphics.setStroke(new BasicStroke((float)ZoomUtils.scaleToScreenValue(brushSize, scale), 1, 1));
	}

	public void setPaint(Paint paint) {
		graphics.setPaint(paint);
	}
}
