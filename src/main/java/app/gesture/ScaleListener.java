/*
 * Reports a scale value together with its x and y values.
 */
package app.gesture;

public interface ScaleListener
{
    void onScale(float scaleValue, float scaleValueX, float scaleValueY);
}
