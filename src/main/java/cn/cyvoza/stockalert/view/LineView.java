/*
 * A custom Android View that draws and edits annotations over a chart: segments, rays, horizontal
 * lines, arrows, rectangles, pairs of parallel lines and bitmaps. The caller sets type() and
 * bitmapRes(), then calls build(), which creates a pending holder. The next ACTION_DOWN places
 * that holder's first point, focuses it and appends it to drawHolders. Later moves reshape it, and
 * ACTION_UP fires DrawListener.newDraw and clears the pending reference. When nothing is pending,
 * a down hit-tests the placed holders, and the first hit becomes focused and is moved or reshaped
 * by the following moves. Price labels convert a pixel y into a value between yMin and yMax using
 * the height captured at first layout.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 自定义画线view
 */
public class LineView extends View {

    /**
     * Kept for dp2px and for the resource lookups that inner holders make (bitmap decoding, color
     * ids).
     */
    private Context context;
    private boolean touchEnabled = false;//是否可以用来画画
    private boolean showEnabled = false;//是否处于显示状态
    private boolean chooseEnabled = false;//是否响应触摸选择
    /**
     * Start point of the current gesture; TwoPointDrawHolder.pointMove measures from here to
     * decide when a second point may be created.
     */
    private float xDown;
    private float yDown;
    private float xMove;
    private float yMove;
    /**
     * True only when the current down placed a freshly built holder, so ACTION_UP fires newDraw
     * once per new shape and then resets it.
     */
    private boolean isNewDown;
    /**
     * -1 means not yet laid out; onLayout fills both once, and they bound clamping, price
     * conversion and ray extension.
     */
    private int drawWidth = -1;//画布的宽度
    private int drawHeight = -1;//画布的高度
    /**
     * Value range mapped onto the view height, top = yMax and bottom = yMin; labels are drawn only
     * when yMax > yMin and yMin >= 0.
     */
    private float yMax;//y值最大值
    private float yMin;//y值最小值

    private Type type = Type.LINE;//类型
    private Paint paint;

    /**
     * All placed shapes in paint order; the same order sets hit-test priority, since the first
     * holder that reports a hit wins.
     */
    private List<DrawHolder> drawHolders;
    /**
     * Either the pending shape created by build() or the shape selected by the last down; reset to
     * null on every ACTION_UP.
     */
    private DrawHolder drawHolder;
    private Path path;
    private int resId;
    public DrawListener drawListener;//画新线的监听


    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Returning false while hidden or not selectable lets events reach views underneath; returning
     * true on down is what makes the view receive the following move and up events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if(!showEnabled||!chooseEnabled){
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = x;
                yDown = y;
                // A pending shape takes this point as its first point, every placed shape loses
                // focus, and the new one is appended so it is drawn last.
                if (drawHolder != null) {
                    isNewDown = true;
                    //画线中
                    drawHolder.pointNewDown(x, y);
                    for (int i = 0; i < drawHolders.size(); i++) {
                        drawHolders.get(i).focus_state = DrawHolder.UNFOCUS;
                    }
                    drawHolders.add(drawHolder);
                } else {
                    //未画线  命中判断
                    int count = 0;
                    for (int i = 0; i < drawHolders.size(); i++) {
                        if (count==0&&drawHolders.get(i).checkFocus(x, y)) {
                            drawHolder = drawHolders.get(i);
                            drawHolder.focus_state = DrawHolder.FOCUS;
                            count++;
                        } else {
                            drawHolders.get(i).focus_state = DrawHolder.UNFOCUS;
                        }
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                xMove = x;
                yMove = y;
                // The move goes to the pending or selected holder, and the view repaints only when
                // the holder reports a change, so jitter below the creation threshold causes no
                // redraw.
                if (drawHolder != null) {
                    if (drawHolder.pointMove(x, y)) {
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if(isNewDown){//画线成功
                    if(drawListener!=null){
                        drawListener.newDraw();
                    }
                    isNewDown=false;
                }
                // Ends editing; the shape stays in drawHolders with its focus flag, so
                // getFocusDrawHolder and clearFocusDraw can still find it after the finger lifts.
                drawHolder = null;
                return true;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Size is captured only on the first layout, so stored pixel coordinates keep the same
        // scale if the view is later resized.
        if (drawWidth == -1 && drawHeight == -1) {
            drawWidth = getWidth();
            drawHeight = getHeight();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shapes are painted only while showing; onTouchEvent likewise ignores input when hidden.
        if(showEnabled) {
            for (DrawHolder drawHolder : drawHolders) {
                drawHolder.draw(canvas);
            }
        }
    }

    public DrawListener getDrawListener() {
        return drawListener;
    }

    public void setDrawListener(DrawListener drawListener) {
        this.drawListener = drawListener;
    }

    public interface DrawListener{
        void newDraw();
    }

    private void init() {
        drawHolders = new ArrayList<>();
        paint = createPaint();
        path = new Path();
    }

    /**
     * Each built holder gets its own new Paint (anti-aliased red 1dp outline), so recoloring one
     * shape leaves the others unchanged.
     */
    public Paint createPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(dp2px(1));
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }
    /**
     * Fluent setters only record settings; they take effect at the next build().
     */
    public LineView type(Type type) {
        this.type = type;
        return this;
    }

    public LineView paint(Paint paint) {
        this.paint = paint;
        return this;
    }

    public LineView bitmapRes(int resId) {
        this.resId = resId;
        return this;
    }

    /**
     * Replaces any pending holder; the new shape is neither drawn nor listed until the next
     * ACTION_DOWN places it. RECT gets no Path, and BITMAP uses the id given to bitmapRes.
     */
    public void build() {
        switch (type) {
            case LINE:
                drawHolder = new LineHolder(createPaint(), new Path());
                break;
            case RAY:
                drawHolder = new RayHolder(createPaint(), new Path());
                break;
            case RAY_H:
                drawHolder = new RayHorHolder(createPaint(), new Path());
                break;
            case ARROW:
                drawHolder = new ArrowHolder(createPaint(), new Path());
                break;
            case RECT:
                drawHolder = new RectHolder(createPaint());
                break;
            case PARALLEL:
                drawHolder = new ParallelHolder(createPaint(), new Path());
                break;
            case BITMAP:
                drawHolder = new BitmapHolder(context, createPaint(), resId);
                break;
        }
    }

    public float getyMax() {
        return yMax;
    }

    public void setyMax(float yMax) {
        this.yMax = yMax;
    }

    public float getyMin() {
        return yMin;
    }

    public void setyMin(float yMin) {
        this.yMin = yMin;
    }

    /**
     * Prefers the holder under edit, then the first listed holder flagged FOCUS, else null.
     */
    public DrawHolder getFocusDrawHolder(){
        if(drawHolder!=null){
            return drawHolder;
        }
        if(drawHolders!=null) {
            for (DrawHolder holder : drawHolders) {
                if(holder.focus_state==DrawHolder.FOCUS){
                    return holder;
                }
            }
        }
        return null;
    }

    /**
     * Removes only the first focused holder and repaints; if none is focused, nothing changes.
     */
    public void clearFocusDraw(){
        if(drawHolders!=null) {
            for (int i=0;i<drawHolders.size();i++) {
                if(drawHolders.get(i).focus_state==DrawHolder.FOCUS){
                    drawHolders.remove(i);
                    invalidate();
                    return;
                }
            }
        }
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * Each flag setter re-runs changeBackground because the background depends on the flags
     * together.
     */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
        changeBackground();
    }

    public boolean isShowEnabled() {
        return showEnabled;
    }

    /**
     * Also invalidates because onDraw skips all shapes when showEnabled is false.
     */
    public void setShowEnabled(boolean showEnabled) {
        this.showEnabled = showEnabled;
        changeBackground();
        invalidate();
    }

    public boolean isChooseEnabled() {
        return chooseEnabled;
    }

    public void setChooseEnabled(boolean chooseEnabled) {
        this.chooseEnabled = chooseEnabled;
        changeBackground();

    }

    /**
     * The first color is used only when both chooseEnabled and showEnabled are true; every other
     * combination gets the second color.
     */
    public void changeBackground(){
        if(chooseEnabled) {
            if (showEnabled) {
                setBackgroundColor(Color.parseColor("#4bd0d0d0"));
            }else{
                setBackgroundColor(Color.parseColor("#00ffffff"));
            }
        }else{
            setBackgroundColor(Color.parseColor("#00ffffff"));
        }
    }

    /**
     * Axis-aligned rectangle spanned by two opposite corners given in any order.
     */
    class RectHolder extends TwoPointDrawHolder {

        RectHolder(Paint paint) {
            super(paint, null);
        }

        @Override
        void drawLine(Canvas canvas) {
            super.drawLine(canvas);
            if (x1 == -1 || x2 == -1) return;
            // min/max normalise the corners, e.g. x1=200, x2=50 gives left 50 and right 200.
            float xf = Math.min(x1, x2);
            float xl = Math.max(x1, x2);
            float yf = Math.min(y1, y2);
            float yl = Math.max(y1, y2);
            canvas.drawRect(xf, yf, xl, yl, paint);
        }

        @Override
        boolean checkFocus(float x, float y) {
            if (x2 == -1) {
                if (lineSpace(x1, y1, x, y) < validLength) {
                    return true;
                }
            } else {
                if (Math.abs(x1 - x) < validLength && Math.abs(y1 - y) < validLength) {
                    state = STATE_DRAW;//拖拽x1,y1
                    changePosition = 1;
                    return true;
                }
                if (Math.abs(x2 - x) < validLength && Math.abs(y2 - y) < validLength) {
                    state = STATE_DRAW;//拖拽x2,y2
                    changePosition = 2;
                    return true;
                }
                if(x>=Math.min(x1,x2)&&x<=Math.max(x1,x2)&&y>=Math.min(y1,y2)&&y<=Math.max(y1,y2)){
                    state = STATE_DRAG;//整体移动里面的内容
                    xd = x;
                    yd = y;
                    return true;
                }
            }
            return false;
        }
    }

    class ParallelHolder extends TwoPointDrawHolder {

        /**
         * Vertical pixel offset of the second line below the first, starting at 40dp.
         */
        float interval = dp2px(40);//平行线的间隔

        ParallelHolder(Paint paint, Path path) {
            super(paint, path);
        }

        @Override
        void drawLine(Canvas canvas) {
            super.drawLine(canvas);
            // One Path serves both lines; the second moveTo appends to it, so the second drawPath
            // strokes the first line again along with the offset one.
            path.reset();
            if (x1 == -1 || x2 == -1) return;
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            canvas.drawPath(path, paint);
            //画平行的另一条线
            path.moveTo(x1, y1 + interval);
            path.lineTo(x2, y2 + interval);
            canvas.drawPath(path, paint);
        }

        @Override
        void drawText(Canvas canvas) {
            super.drawText(canvas);
            if (yMax <= yMin || yMin<0) return;
            if (x1 != -1 && drawHeight!=0) {
                // Maps the offset line's y to a value, top mapping to yMax and bottom to yMin.
                // Example: yMin 10, yMax 20, drawHeight 400, y=100 gives 10 + 0.75*10 = 17.50. The
                // superclass call already labelled the first line.
                float y = yMin + (1 - (y1 + interval) / drawHeight) * (yMax - yMin);
                canvas.drawText(String.format(Locale.CHINA, "%.2f", y), x1, y1 + interval - dy, textPaint);
            }
            if (x2 != -1 && drawHeight!=0) {
                float y = yMin + (1 - (y2 + interval) / drawHeight) * (yMax - yMin);
                canvas.drawText(String.format(Locale.CHINA, "%.2f", y), x2, y2 + interval - dy, textPaint);
            }
        }

        @Override
        void changePosition(float x, float y) {
            super.changePosition(x,y);
            if(state==STATE_DRAG_PARALLEL){
                float yOne1=Math.max(y1,y2);
                float yOne2=Math.min(y1,y2);
                if((yOne2+interval+y-yd)<0){
                    interval=-yOne2;
                }else if((yOne1+interval+y-yd)>drawHeight){
                    interval=drawHeight-yOne1;
                }else{
                    interval+=(y-yd);
                }
                // yd advances after every move so the next move applies only its own delta.
                yd=y;
            }
        }

        @Override
        boolean checkFocus(float x, float y) {
            if (x2 != -1) {//第二点是否已经生成
                if (Math.abs(x1 - x) < validLength && Math.abs(y1 - y) < validLength) {
                    state = STATE_DRAW;
                    changePosition = 1;
                    return true;
                }
                if (Math.abs(x2 - x) < validLength && Math.abs(y2 - y) < validLength) {
                    state = STATE_DRAW;
                    changePosition=2;
                    return true;
                }
                //点与线的距离<validDistance
                if (pointToline(x1, y1, x2, y2, x, y) < validDistance &&
                        ((x1 < x && x < x2) || (x2 < x && x < x1) || (y1 < y && y < y2) || (y2 < y && y < y1))) {
                    state = STATE_DRAG;
                    xd = x;
                    yd = y;
                    return true;
                }
                if (pointToline(x1, y1 + interval, x2, y2 + interval, x, y) < validDistance &&
                        ((x1 < x && x < x2) || (x2 < x && x < x1) || (y1 < y && y < y2) || (y2 < y && y < y1))) {
                    state = STATE_DRAG_PARALLEL;
                    xd=x;
                    yd=y;
                    return true;
                }
                return false;
            } else {
                //x2还没有生成,
                return lineSpace(x1, y1, x, y) < validLength;
            }
        }
    }

    /**
     * Bitmap centred on (x, y), decoded from resId when first placed; width and height are halved
     * with integer division for the bounds.
     */
    class BitmapHolder extends DrawHolder {
        Context context;
        Bitmap bitmap;
        int resId;
        float x;
        float y;
        int width;
        int height;

        public BitmapHolder(Context context, Paint paint, int resId) {
            this.context = context;
            this.paint = paint;
            this.resId = resId;
        }

        @Override
        void draw(Canvas canvas) {
            // bitmap is set in pointNewDown, which onTouchEvent calls before adding the holder to
            // the list.
            canvas.drawBitmap(bitmap, x - width / 2, y - height / 2, paint);
        }

        @Override
        void pointNewDown(float x, float y) {
            // Focuses the view's pending holder, which at this point is this holder.
            drawHolder.focus_state = DrawHolder.FOCUS;
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            this.x = x;
            this.y = y;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }

        @Override
        boolean pointMove(float x, float y) {
            this.x = x;
            this.y = y;
            return true;
        }

        @Override
        boolean checkFocus(float x, float y) {
            if (x >= this.x - width / 2 && x <= this.x + width / 2 && y >= this.y - height / 2 && y <= this.y + height / 2) {
                return true;
            }
            return false;
        }
    }

    /**
     * Straight segment between the two points.
     */
    class LineHolder extends TwoPointDrawHolder {

        LineHolder(Paint paint, Path path) {
            super(paint, path);
        }

        @Override
        void drawLine(Canvas canvas) {
            super.drawLine(canvas);
            path.reset();
            if (x1 == -1 || x2 == -1) return;
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            canvas.drawPath(path, paint);
        }

        @Override
        boolean checkFocus(float x, float y) {
            if (x2 == -1) {
                if (lineSpace(x1, y1, x, y) < validLength) {
                    return true;
                }
            } else {
                if (Math.abs(x1 - x) < validLength && Math.abs(y1 - y) < validLength) {
                    state = STATE_DRAW;//拖拽x1,y1
                    changePosition = 1;
                    return true;
                }
                if (Math.abs(x2 - x) < validLength && Math.abs(y2 - y) < validLength) {
                    state = STATE_DRAW;//拖拽x2,y2
                    changePosition = 2;
                    return true;
                }
                //点在线上,
                if (((x1 < x && x < x2) || (x2 < x && x < x1) || (y1 < y && y < y2) || (y2 < y && y < y1))&&pointToline(x1, y1, x2, y2, x, y) < validDistance) {
                    state = STATE_DRAG;//整体移动线
                    xd = x;
                    yd = y;
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Shared base for shapes defined by two points; -1 in a coordinate means that point is not set
     * yet.
     */
    abstract class TwoPointDrawHolder extends DrawHolder {
        static final int STATE_DRAW = 1;
        static final int STATE_DRAG = 2;
        static final int STATE_DRAG_PARALLEL = 3;
        /**
         * Chooses what changePosition does: move one endpoint (STATE_DRAW), move the whole shape
         * (STATE_DRAG) or, in ParallelHolder, change the line spacing.
         */
        int state = STATE_DRAW;//当前的操作模式
        float x1 = -1;
        float y1 = -1;
        float x2 = -1;
        float y2 = -1;
        /**
         * Last touch position for drags; updated after each move so moves apply incremental
         * deltas.
         */
        float xd;
        float yd;
        Path path;
        Paint textPaint;
        /**
         * Hit thresholds in pixels: validLength for endpoints and creation, validDistance for
         * nearness to a line.
         */
        double validLength = dp2px(13);//有效触碰距离
        double validDistance = dp2px(13);//线上触碰点距离
        float radius = dp2px(3);//点绘制时的半径大小
        float dy = dp2px(4);//描述文字y轴偏移量
        /**
         * Default 2 so that, during creation, moves after the first point drag the second point.
         */
        int changePosition = 2;//在平行线的时,或其他有两个点操作的时候 哪一个点在动标志

        public TwoPointDrawHolder(Paint paint, Path path) {
            this.paint = paint;
            this.path = path;
            createTextPaint(paint);
        }

        /**
         * Paint order: shape, value labels, then endpoint handles when focused.
         */
        @Override
        void draw(Canvas canvas) {
            drawLine(canvas);
            drawText(canvas);
            if (focus_state == FOCUS) {
                drawFocus(canvas);
            }
        }

        /**
         * Labels share the shape's color; setTextSize(24) is in pixels, not dp.
         */
        void createTextPaint(Paint paint) {
            textPaint = new Paint();
            textPaint.setColor(paint.getColor());
            textPaint.setStrokeWidth(dp2px(2));
            textPaint.setTextSize(24);
        }

        @Override
        public void changeColor(int color) {
            super.changeColor(color);
            if (paint != null) {
                paint.setColor(context.getResources().getColor(color));
            }
            if (textPaint != null) {
                textPaint.setColor(context.getResources().getColor(color));
            }
        }

        /**
         * With only the first point set, a single dot marks it; subclasses call this first and
         * then return early while x2 is -1.
         */
        void drawLine(Canvas canvas) {
            if (x1 != -1 && x2 == -1) {
                canvas.drawPoint(x1, y1, paint);//画点
            }
        }

        /**
         * Draws each endpoint's value just above it using the same top=yMax, bottom=yMin mapping
         * as ParallelHolder.drawText.
         */
        void drawText(Canvas canvas) {
            if (yMax <= yMin || yMin<0) return;
            if (x1 != -1) {
                float y = yMin + (1 - y1 / drawHeight) * (yMax - yMin);
                canvas.drawText(String.format(Locale.CHINA, "%.2f", y), x1, y1 - dy, textPaint);
            }
            if (x2 != -1) {
                float y = yMin + (1 - y2 / drawHeight) * (yMax - yMin);
                canvas.drawText(String.format(Locale.CHINA, "%.2f", y), x2, y2 - dy, textPaint);
            }
        }

        @Override
        void pointNewDown(float x, float y) {
            x1 = x;
            y1 = y;
            drawHolder.focus_state = DrawHolder.FOCUS;
        }

        @Override
        boolean pointMove(float x, float y) {
            if (x2 == -1) {
                //第一次移动
                if (lineSpace(xDown, yDown, x, y) > validLength) {
                    x2 = x;
                    y2 = y;
                    return true;
                }
            } else {
                //第n(n>=2)次移动
                changePosition(x, y);
                return true;
            }
            return false;
        }

        void drawFocus(Canvas canvas) {
            if (x1 != -1) {
                canvas.drawCircle(x1, y1, radius, paint);
            }
            if (x2 != -1) {
                canvas.drawCircle(x2, y2, radius, paint);
            }
        }

        /**
         * STATE_DRAW clamps the finger into the view and then moves the endpoint chosen by
         * changePosition, e.g. drawWidth 800 and x=850 gives 800.
         */
        void changePosition(float x, float y) {
            switch (state) {
                case STATE_DRAW:
                    if(x<0){
                        x=0;
                    }
                    if(x>drawWidth){
                        x=drawWidth;
                    }
                    if(y<0){
                        y=0;
                    }
                    if(y>drawHeight){
                        y=drawHeight;
                    }
                    if(changePosition==1) {
                        x1 = x;
                        y1 = y;
                    }else{
                        x2 = x;
                        y2 = y;
                    }
                    break;
                // STATE_DRAG moves both points by the finger delta. If the leftmost point would
                // pass 0, the pair is shifted so that point lands exactly on 0, keeping the width;
                // the right edge is handled the same way. Example: x1=10, x2=110, delta -30 gives
                // x1=0, x2=100. The y axis is treated separately, so the shape can slide along an
                // edge.
                case STATE_DRAG:
                    //平移两个点
                    if (x1 < x2) {
                        if ((x1 + x - xd) < 0) {
                            if(x1!=0) {
                                x2 += (0 - x1);
                                x1 = 0;
                            }
                        } else if((x2 + x - xd) > drawWidth){
                            if(x2!=drawWidth) {
                                x1 += (drawWidth - x2);
                                x2 += (drawWidth - x2);
                            }
                        }else{
                            x1 += (x - xd);
                            x2 += (x - xd);
                        }

                    } else {
                        if ((x2 + x - xd) < 0) {
                            if(x2!=0) {
                                x1 += (0 - x2);
                                x2 = 0;
                            }
                        }else if((x1 + x - xd) > drawWidth){
                            if(x1!=drawWidth) {
                                x2 += (drawWidth - x1);
                                x1 += (drawWidth - x1);
                            }
                        } else {
                            x1 += (x - xd);
                            x2 += (x - xd);
                        }
                    }

                    if (y1 < y2) {
                        if ((y1 + y - yd) < 0) {
                            if(y1!=0) {
                                y2 += (0 - y1);
                                y1 = 0;
                            }
                        } else if((y2 + y - yd)>drawHeight ) {
                            if(y2!=drawHeight) {
                                y1 += (drawHeight - y2);
                                y2 += (drawHeight - y2);
                            }
                        }else{
                            y1 += (y - yd);
                            y2 += (y - yd);
                        }
                    } else {
                        if ((y2 + y - yd) < 0) {
                            if(y2!=0) {
                                y1 += (0 - y2);
                                y2 = 0;
                            }
                        }else if((y1 + y - yd) > drawHeight){
                            if(y1!=drawHeight){
                                y2 += (drawHeight - y1);
                                y1 += (drawHeight - y1);
                            }
                        } else {
                            y1 += (y - yd);
                            y2 += (y - yd);
                        }
                    }
                    // The drag origin advances even when a move was clamped.
                    xd = x;
                    yd = y;
                    break;
            }
        }
    }


    //箭头画法简化: 看两点足够了
    class ArrowHolder extends LineHolder {

        private float offSpace = dp2px(6);
        private float offBottom = dp2px(3);
        private float offTop = dp2px(8);
        private Paint arrowPaint;

        ArrowHolder(Paint paint, Path path) {
            super(paint, path);
            arrowPaint = new Paint();
            arrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            arrowPaint.setAntiAlias(true);
        }

        @Override
        void drawLine(Canvas canvas) {
            super.drawLine(canvas);
            if (x1 == -1 || x2 == -1) return;
            // Copied on every draw so a changeColor on the line paint also recolors the head.
            arrowPaint.setColor(paint.getColor());
            arrowPaint.setStrokeWidth(paint.getStrokeWidth());
            // The shared Path was already used by LineHolder to draw the line, so it is cleared
            // before building the head.
            path.reset();

            // Axis-aligned cases avoid the trig. Screen y grows downward, so y1 > y2 means the
            // line points up and the head extends toward smaller y.
            if (x1 == x2) {
                //垂直情况分两种
                if (y1 > y2) {
                    path.moveTo(x2, y2);
                    path.lineTo(x2, y2 - offSpace);
                    path.lineTo(x2 - offBottom, y2 - offSpace);
                    path.lineTo(x2, y2 - offSpace - offTop);
                    path.lineTo(x2 + offBottom, y2 - offSpace);
                } else {
                    path.moveTo(x2, y2);
                    path.lineTo(x2, y2 + offSpace);
                    path.lineTo(x2 - offBottom, y2 + offSpace);
                    path.lineTo(x2, y2 + offSpace + offTop);
                    path.lineTo(x2 + offBottom, y2 + offSpace);
                }
            } else if (y1 == y2) {
                //水平情况分两种
                if (x1 > x2) {
                    path.moveTo(x2, y2);
                    path.lineTo(x2 - offSpace, y2);
                    path.lineTo(x2 - offSpace, y2 + offBottom);
                    path.lineTo(x2 - offSpace - offTop, y2);
                    path.lineTo(x2 - offSpace, y2 - offBottom);
                } else {
                    path.moveTo(x2, y2);
                    path.lineTo(x2 + offSpace, y2);
                    path.lineTo(x2 + offSpace, y2 + offBottom);
                    path.lineTo(x2 + offSpace + offTop, y2);
                    path.lineTo(x2 + offSpace, y2 - offBottom);
                }
            } else {
                // General case: absolute sin and cos of the line's angle, with quadrant branches
                // choosing the signs. Example: (0,0) to (30,40) gives length 50, cos 0.6, sin 0.8,
                // so the head base sits 0.6*offSpace right of and 0.8*offSpace below (x2, y2),
                // with base corners offset perpendicular by offBottom.
                float line = (float) lineSpace(x1, y1, x2, y2);
                float sin = Math.abs(y1 - y2) / line;
                float cos = Math.abs(x1 - x2) / line;
                //-------------------------------------              不同象限情况
                if (x1 < x2) {
                    if (y1 < y2) {
                        path.moveTo(x2, y2);
                        path.lineTo(x2 + offSpace * cos, y2 + offSpace * sin);
                        path.lineTo(x2 + offSpace * cos - offBottom * sin, y2 + offSpace * sin + offBottom * cos);
                        path.lineTo(x2 + offSpace * cos + offTop * cos, y2 + offSpace * sin + offTop * sin);
                        path.lineTo(x2 + offSpace * cos + offBottom * sin, y2 + offSpace * sin - offBottom * cos);
                        path.lineTo(x2 + offSpace * cos, y2 + sin * offSpace);
                    } else {
                        path.moveTo(x2, y2);
                        path.lineTo(x2 + offSpace * cos, y2 - offSpace * sin);
                        path.lineTo(x2 + offSpace * cos - offBottom * sin, y2 - offSpace * sin - offBottom * cos);
                        path.lineTo(x2 + offSpace * cos + offTop * cos, y2 - offSpace * sin - offTop * sin);
                        path.lineTo(x2 + offSpace * cos + offBottom * sin, y2 - offSpace * sin + offBottom * cos);
                        path.lineTo(x2 + offSpace * cos, y2 - sin * offSpace);
                    }
                } else {
                    if (y1 < y2) {
                        path.moveTo(x2, y2);
                        path.lineTo(x2 - offSpace * cos, y2 + offSpace * sin);
                        path.lineTo(x2 - offSpace * cos + offBottom * sin, y2 + offSpace * sin + offBottom * cos);
                        path.lineTo(x2 - offSpace * cos - offTop * cos, y2 + offSpace * sin + offTop * sin);
                        path.lineTo(x2 - offSpace * cos - offBottom * sin, y2 + offSpace * sin - offBottom * cos);
                        path.lineTo(x2 - offSpace * cos, y2 + sin * offSpace);
                    } else {
                        path.moveTo(x2, y2);
                        path.lineTo(x2 - offSpace * cos, y2 - offSpace * sin);
                        path.lineTo(x2 - offSpace * cos - offBottom * sin, y2 - offSpace * sin + offBottom * cos);
                        path.lineTo(x2 - offSpace * cos - offTop * cos, y2 - offSpace * sin - offTop * sin);
                        path.lineTo(x2 - offSpace * cos + offBottom * sin, y2 - offSpace * sin - offBottom * cos);
                        path.lineTo(x2 - offSpace * cos, y2 - sin * offSpace);
                    }
                }
            }
            canvas.drawPath(path, arrowPaint);
        }
    }

    //水平线
    class RayHorHolder extends TwoPointDrawHolder {

        RayHorHolder(Paint paint, Path path) {
            super(paint, path);
        }

        /**
         * Starts in STATE_DRAG with the drag origin at the touch, so once x2 is set, moves
         * translate the line instead of placing an endpoint.
         */
        @Override
        void pointNewDown(float x, float y) {
            super.pointNewDown(x, y);
            state = STATE_DRAG;
            xd = x;
            yd = y;
        }

        @Override
        void drawLine(Canvas canvas) {
            super.drawLine(canvas);
            path.reset();
            // The second point is recomputed on every draw, keeping it on the right edge at the
            // first point's height.
            x2 = drawWidth;
            y2 = y1;
            if (x1 == -1 ) return;
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            canvas.drawPath(path, paint);
        }

        @Override
        void drawText(Canvas canvas) {
            if (yMax <= yMin || yMin<0) return;
            if (x1 != -1 && drawHeight!=0) {
                float y = yMin + (1 - y1 / drawHeight) * (yMax - yMin);
                canvas.drawText(String.format(Locale.CHINA, "%.2f", y), x1, y1 - dy, textPaint);
            }
        }

        @Override
        void drawFocus(Canvas canvas) {
            if (x1 != -1) {
                canvas.drawCircle(x1, y1, radius, paint);
            }
        }

        @Override
        void changePosition(float x, float y) {
            if ((x1 + x - xd) < 0) {
                x1 = 0;
            } else if((x1 + x - xd) > drawWidth){
                x1 = drawWidth;
            }else{
                x1 += (x - xd);
            }
            if ((y1 + y - yd) < 0) {
                y1 = 0;
            } else if((y1 + y - yd) > drawHeight){
                y1 = drawHeight;
            }else{
                y1 += (y - yd);
            }
            xd = x;
            yd = y;
        }

        @Override
        boolean checkFocus(float x, float y) {
            if (x >= x1 && pointToline(x1, y1, x2, y2, x, y) < validDistance) {
                state = STATE_DRAG;
                xd = x;
                yd = y;
                return true;
            }
            return false;
        }
    }

    /**
     * Ray starting at the first point, passing through the second and extended to the edge of the
     * view at (x3, y3).
     */
    class RayHolder extends TwoPointDrawHolder {
        //第三个点
        float x3;
        float y3;

        RayHolder(Paint paint, Path path) {
            super(paint, path);
        }

        @Override
        void drawLine(Canvas canvas) {
            super.drawLine(canvas);
            path.reset();
            if (x1 == -1 || x2 == -1) return;
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            calculatePoint();
            path.lineTo(x3, y3);
            canvas.drawPath(path, paint);
        }

        @Override
        boolean checkFocus(float x, float y) {
            if (x2 == -1) {
                if (lineSpace(x1, y1, x, y) < validLength) {
                    return true;
                }
            } else {
                if (Math.abs(x1 - x) < validLength && Math.abs(y1 - y) < validLength) {
                    state = STATE_DRAW;
                    changePosition = 1;
                    return true;
                }
                if (Math.abs(x2 - x) < validLength && Math.abs(y2 - y) < validLength) {
                    state = STATE_DRAW;
                    changePosition = 2;
                    return true;
                }
                if (((x1 < x2 && x1 < x)
                        || (x1 > x2 && x1 > x)
                        || (y1 < y2 && y1 < y)
                        || (y1 > y2 && y1 > y))
                        && pointToline(x1, y1, x2, y2, x, y) < validDistance) {
                    state = STATE_DRAG;//整体移动线
                    xd = x;
                    yd = y;
                    return true;
                }
            }
            return false;
        }


        //画射线时候需要根据画布边缘情况进行画线
        public void calculatePoint() {
            if (x1 == -1 || x2 == -1 || drawWidth == -1 || drawHeight == -1) return;

            if (x1 == x2) {
                //双点在一条垂直线上
                x3 = x1;
                if (y1 > y2) {
                    y3 = drawWidth;
                } else {
                    y3 = 0;
                }
            }
            if (y1 == y2) {
                //双点在一条水平线上
                y3 = y1;
                if (x1 < x2) {
                    x3 = drawWidth;
                } else {
                    x3 = 0;
                }
            }
            // Rightward ray: k1 points to the top-right corner and k2 to the bottom-right one.
            // Example: 400x300 view, (100,150) to (200,100): k1 = 0.5, k2 = -0.5, k3 = 0.5 >= k1,
            // so y3 = 0 and x3 = 100 + 150/0.5 = 400.
            if (x1 < x2) {
                float k1 = (-(0 - y1)) / (drawWidth - x1);//与 y=0点的k
                float k2 = (drawHeight - y1) / (x1-drawWidth);
                float k3 = (y1 - y2) / (x2 - x1);
                if(k3>k2&&k3<k1){
                    x3=drawWidth;
                    y3=y1+k3*(x1-x3);
                }else if(k3>=k1){
                    y3=0;
                    x3=x1+y1/k3;
                }else if(k3<=k2){
                    y3=drawHeight;
                    x3=x1+(y1-y3)/k3;
                }
            } else {
                // Leftward ray: k1 points to the top-left corner and k2 to the bottom-left one. A
                // slope strictly between them exits through x=0, and otherwise through the top or
                // bottom edge.
                float k1 = (-(0 - y1) / (0 - x1));//与 y=0点的k
                float k2 = (-(drawHeight - y1) / (0 - x1));
                float k3 = (y1 - y2) / (x2 - x1);
                //2在顶点b1,b2之间
                if(k3>k1&&k3<k2){
                    x3=0;
                    y3=y1+k3*x1;
                }else if(k3<=k1){
                    y3=0;
                    x3=x1+(y1-y3)/k3;
                }else if(k3>=k2){
                    y3=drawHeight;
                    x3=x1+(y1-y3)/k3;
                }
            }
        }

    }

    /**
     * Common contract for every shape: pointNewDown places it, pointMove edits it and reports
     * whether to repaint, and checkFocus hit-tests and may pick an edit mode. changeColor does
     * nothing unless a subclass overrides it.
     */
    public abstract class DrawHolder {
        static final int UNFOCUS = 0;//未处于被点击状态
        static final int FOCUS = 1;//处于被点击状态
        int focus_state = UNFOCUS;
        public Paint paint;
        abstract void draw(Canvas canvas);

        abstract void pointNewDown(float x, float y);

        abstract boolean pointMove(float x, float y);

        abstract boolean checkFocus(float x, float y);

        public void changeColor(int colorId) {
        }
    }

    public enum Type {
        LINE,//线
        RAY,//射线
        RAY_H,//水平线
        ARROW,//箭头
        RECT,//矩形
        PARALLEL,//平行线
        BITMAP
    }

    /***************************************计算工具******************************************/
    /**
     * 计算两点之间的距离
     *
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return 线段长度
     */
    public double lineSpace(double x1, double y1, double x2, double y2) {// 两点
        Log.e("x2",""+x2);
        Log.e("y2",""+y2);
        double lineLength = 0;
        lineLength = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        Log.e("lineSpace",""+lineLength);
        return lineLength;
    }

    /*
        海伦公式
        已知三角形的三边为a,b,c
        则半周长p=(a+b+c)/2
        由 海伦公式 得知三角形的面积 S = sqrt[p(p-a)(p-b)(p-c)]
        根据三角形的面积公式 S=ah/2
        可以求出该三角形a边上的高h为 h=2*sqrt[p(p-a)(p-b)(p-C)]/a
     */

    /***
     * 计算一个点到一条直线的最短距离
     *
     * @return 距离
     */
    public int pointToline(double x1, double y1, double x2, double y2, double x3, double y3) {
        double a, b, c;

        a = lineSpace(x1, y1, x2, y2);// 线段的长度

        b = lineSpace(x1, y1, x3, y3);// （x1,y1）到点的距离

        c = lineSpace(x2, y2, x3, y3);// （x2,y2）到点的距离

        double p = (a + b + c) / 2;// 半周长

        double s = Math.sqrt(p * (p - a) * (p - b) * (p - c));// 海伦公式求面积

        return (int) (2 * s / a);// 返回点到线的距离（利用三角形面积公式求高）

    }
    /**
     * Converts dp to pixels with the screen density, e.g. density 3 turns 13dp into 39px.
     */
    public float dp2px(int dp){
        return context.getResources().getDisplayMetrics().density*dp;
    }
}
