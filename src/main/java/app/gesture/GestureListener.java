/*
 * Receives the scale, fling and drag events produced by TouchGestureHandler.
 */
package app.gesture;

interface GestureListener
{
    void onScale(float newScale, float x, float y);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onDrag(float dx, float dy);
}
