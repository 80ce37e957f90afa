/*
 * An ImageView that, during circle, stripe and directional transitions, paints its bitmap only
 * inside a shape instead of drawing normally. The bitmap becomes a shader on paint, so any shape
 * drawn with paint is filled with the image pixels that lie under it. Callers set the transition,
 * which resets delta and direction, and set width, height and direction. They then move delta from
 * 0 to 1 through setDelta, which asks for a redraw each time. The shapes use the stored width and
 * height rather than the view's measured size, so those setters must be called before drawing.
 */
package com.prirovik.videomaker.photo.editvideo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prirovik.videomaker.photo.editvideo.transitions.CircleTransition;
import com.prirovik.videomaker.photo.editvideo.transitions.DirectionalTransition;
import com.prirovik.videomaker.photo.editvideo.transitions.StripeTransition;
import com.prirovik.videomaker.photo.editvideo.transitions.Transition;

public class CurrentImageView extends ImageView {


    private Paint paint;
    /**
     * Source of the shader; setImageBitmap keeps it and the paint in step.
     */
    private Bitmap bitmap;

    /**
     * Transition progress; at 0 each shape covers its full area and it shrinks as the value grows.
     */
    private float delta;
    private int width;
    private int height;
    /**
     * Chooses the shape's orientation: 1, 2 and 3 have their own shapes and any other value uses
     * the default branch.
     */
    private int direction;

    private Transition transition;

    public CurrentImageView(Context context) {
        super(context);
        initPaint();
    }

    public CurrentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        delta = 0;
        direction = 1;
    }

    private void drawCircle(Canvas canvas) {
        // The circle is centred on the view and shrinks linearly: with width 1080 it has radius
        // 1080 at delta 0, 540 at delta 0.5 and 0 at delta 1.
        float radius = (1 - delta) * width;
        canvas.drawCircle(width / 2, height / 2, radius, paint);
    }

    // Draws the bitmap in a shape that shrinks as delta goes from 0 to 1
    private void drawDirectional(Canvas canvas) {
        switch (direction) {
            case 1:
                // Horizontal band whose top and bottom edges close toward the middle; with height
                // 1000 and delta 0.5 it spans 250 to 750 and disappears at delta 1.
                int deltaY = height / 2;
                canvas.drawRect(0, delta * deltaY, width, height - delta * deltaY, paint);
                break;

            case 2:
                // The same closing band turned vertical, with its left and right edges moving
                // toward width / 2.
                int deltaX = width / 2;
                canvas.drawRect(delta * deltaX, 0, width - delta * deltaX, height, paint);
                break;

            case 3:
                // Hexagon whose top-right and bottom-left corners are cut away more as delta
                // grows; at delta 1 it flattens into the diagonal from the top-left to the
                // bottom-right corner.
                Path path = new Path();
                path.moveTo(0, 0);
                path.lineTo(width * (1 - delta), 0);
                path.lineTo(width, height * delta);
                path.lineTo(width, height);
                path.lineTo(width * delta, height);
                path.lineTo(0, height * (1 - delta));
                path.lineTo(0, 0);
                path.close();
                canvas.drawPath(path, paint);
                break;

            default:
                // Mirror of direction 3: the top-left and bottom-right corners are cut, and at
                // delta 1 only the diagonal from the top-right to the bottom-left corner remains.
                path = new Path();
                path.moveTo(width * delta, 0);
                path.lineTo(width, 0);
                path.lineTo(width, height * (1 - delta));
                path.lineTo(width * (1 - delta), height);
                path.lineTo(0, height);
                path.lineTo(0, height * delta);
                path.close();
                canvas.drawPath(path, paint);
                break;
        }
    }

    // Draws six stripes that each shrink as delta goes from 0 to 1
    private void drawStripes(Canvas canvas) {
        int numOfStripes = 6;
        // Integer division, so for example height 1920 gives 320 per stripe. Width sets the
        // stripe size for vertical stripes, all but directions 1 and 3.
        int stripeLength = (direction == 1 || direction == 3 ? height : width) / numOfStripes;
        switch (direction) {
            case 1:
            case 2:
                for (int i = 0; i < numOfStripes; i++) {
                    if (direction == 1) {
                        // Each horizontal stripe keeps its top and its bottom edge moves up; with
                        // stripeLength 320, stripe 2 at delta 0.25 spans 640 to 880.
                        float stop = i * stripeLength + stripeLength - delta * stripeLength;
                        if (delta == 0) {
                            // At delta 0 each stripe reaches 10 px into the next one, and the last
                            // stripe reaches past 6 × stripeLength. This covers the seams and the
                            // up to 5 px left over by the integer division.
                            stop += 10;
                        }
                        canvas.drawRect(0, i * stripeLength, width, stop, paint);
                    } else {
                        float stop = i * stripeLength + stripeLength - delta * stripeLength;
                        if (delta == 0) {
                            stop += 10;
                        }
                        canvas.drawRect(i * stripeLength, 0, stop, height, paint);
                    }
                }
                break;

            default:
                for (int i = 0; i < numOfStripes; i++) {
                    if (direction == 3) {
                        // Direction 3 keeps each stripe's bottom edge fixed while its top moves
                        // down; the vertical branch below does the same from the left.
                        float stop = stripeLength + i * stripeLength;
                        if (delta == 0) {
                            stop += 10;
                        }
                        float start = i * stripeLength;
                        canvas.drawRect(0, delta * stripeLength + start, width, stop, paint);
                    } else {
                        float stop = stripeLength + i * stripeLength;
                        if (delta == 0) {
                            stop += 10;
                        }
                        canvas.drawRect(i * stripeLength + delta * stripeLength, 0, stop, height, paint);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (transition != null) {
            if (transition instanceof CircleTransition) {
                drawCircle(canvas);
            } else if (transition instanceof StripeTransition) {
                // before DirectionalTransition, which it extends
                drawStripes(canvas);
            } else if (transition instanceof DirectionalTransition) {
                drawDirectional(canvas);
            } else {
                // Transitions without a shape of their own show the image as a plain ImageView
                // would.
                super.onDraw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    public void setDelta(float delta) {
        this.delta = delta;
        // invalidate schedules onDraw, so each setDelta call produces one new frame of the
        // shrinking shape.
        invalidate();
    }

    public void setDirection(int direction) {
        // No redraw here; the new direction shows on the next setDelta or other invalidation.
        this.direction = direction;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        // CLAMP repeats edge pixels outside the bitmap. The shader has no local matrix, so shapes
        // show the bitmap at its own pixel size from the view's top-left corner, whatever the
        // scale type.
        paint.setShader(new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    public void setTransition(Transition transition) {
        this.transition = transition;
        // A new transition starts with the full shape in direction 1 until the caller changes
        // them.
        delta = 0;
        direction = 1;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
