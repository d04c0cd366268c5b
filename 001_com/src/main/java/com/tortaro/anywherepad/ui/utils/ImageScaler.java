/*
 * Scales an image to fit inside a given box while keeping its aspect ratio, drawing with bilinear
 * interpolation into a new BufferedImage of the requested type. The result takes the fitted size,
 * not the box size, so no padding is added. main reads the file named by the first argument, fits
 * it into 100 by 200 and writes scaled.jpg to the working directory.
 */
package com.tortaro.anywherepad.ui.utils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageScaler {
               public static void main(String[] args) throws IOException{
                               BufferedImage img = ImageIO.read(new File(args[0]));

                               // An RGB type is used because JPEG holds no alpha channel.
                               BufferedImage scaledImg = scale(img, BufferedImage.TYPE_INT_RGB, 100, 200);
                               ImageIO.write(scaledImg, "JPG", new File("scaled.jpg"));
               }

               public static BufferedImage scale(BufferedImage img, int type, int finalWidth, int finalHeight)
               {
                               double thumbRatio = (double)finalWidth / finalHeight;
                               double imageRatio = (double)img.getWidth(null) / img.getHeight(null);
                               // A box with a smaller width-to-height ratio than the image keeps
                               // the width: a 400x200 image (ratio 2.0) in 100x200 (ratio 0.5)
                               // becomes 100x50. Otherwise the height is kept, so a 100x400 image
                               // (0.25) becomes 50x200. The int cast truncates.
                               if (thumbRatio < imageRatio)
                               {
                                               finalHeight = (int)((double)finalWidth / imageRatio);
                               }
                               else
                               {
                                               finalWidth = (int)((double)finalHeight * imageRatio);
                               }

                               BufferedImage dimg = new BufferedImage(finalWidth, finalHeight, type);
                               Graphics2D g2d = dimg.createGraphics();
                               g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                               g2d.drawImage(img, 0, 0, finalWidth, finalHeight, null);
                               g2d.dispose();
                               return dimg;
               }

               public static BufferedImage scale(Image img, int type, int finalWidth, int finalHeight)
               {
                               double thumbRatio = (double)finalWidth / finalHeight;
                               // The AWT image's size must already be known, as getWidth(null)
                               // returns -1 while it is still loading.
                               double imageRatio = (double)img.getWidth(null) / img.getHeight(null);
                               if (thumbRatio < imageRatio)
                               {
                                               finalHeight = (int)((double)finalWidth / imageRatio);
                               } else {
                                               finalWidth = (int)((double)finalHeight * imageRatio);
                               }

                               BufferedImage dimg = new BufferedImage(finalWidth, finalHeight, type);
                               Graphics2D g2d = dimg.createGraphics();
                               g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                               g2d.drawImage(img, 0, 0, finalWidth, finalHeight, null);
                               g2d.dispose();
                               return dimg;
               }
}
