/*
 * Graph node that passes its input node's current value through a cubic Bézier easing curve. The
 * constructor reads the input node id and the two control points from config. evaluate looks the
 * input up in the shared node map and hands the value to CubicBezier.getYForX, which solves x(t) =
 * value for the curve parameter t and returns y(t).
 */
package app.core;

import android.graphics.PointF;

import com.facebook.react.bridge.ReadableMap;

/**
 * 再生引擎的贝塞尔加工节点
 */
public final class BezierNode extends SessionEvent {
    private final int inputNodeId;
    private final CubicBezier bezier;

    /**
     * bezier 节点类构造函数
     *
     * @param nodeID 节点id
     * @param config 再生引擎的配置
     * @param nm 再生引擎的节点管理
     */
    public BezierNode(int nodeID, ReadableMap config, NodesManager nm) {
        super(nodeID, config, nm);
        this.inputNodeId = NodeArgs.readNodeId(config, "input",
                "Reanimated: Argument passed to bezier node is either of wrong type or is missing.");
        // bezier 函数的四个参数
        float mX1 = (float) config.getDouble("mX1");
        float mY1 = (float) config.getDouble("mY1");
        float mX2 = (float) config.getDouble("mX2");
        float mY2 = (float) config.getDouble("mY2");
        // The four numbers are the two inner control points. The end points are implied as (0,0)
        // and (1,1), because the polynomials below have no constant term and their coefficients
        // sum to 1.
        this.bezier = new CubicBezier(mX1, mY1, mX2, mY2);
    }

    @Override
    protected Object evaluate() {
        NodesManager manager = this.mNodesManager;
        int nodeId = this.inputNodeId;
        SessionEvent input = manager.nodes.get(nodeId);
        // An id missing from the map reads as NodesManager.DEFAULT_VALUE. Either way the value is
        // cast to Double, so the input must produce a Double.
        float x = ((Double) (input == null ? NodesManager.DEFAULT_VALUE : input.value())).floatValue();
        float result = this.bezier.getYForX(x);
        return (double) result;
    }

    /**
     * 三阶贝塞尔曲线，由x值求对应的y值
     */
    static final class CubicBezier {
        protected PointF start;
        protected PointF end;
        protected PointF coefficientC = new PointF();
        protected PointF coefficientB = new PointF();
        protected PointF coefficientA = new PointF();

        /**
         * start is the first inner control point and end the second. The three coefficient points
         * are scratch space, refilled on every getYForX call.
         */
        private CubicBezier(PointF start, PointF end) {
            this.start = start;
            this.end = end;
        }

        /**
         * bezier构造函数
         *
         * @param x1 起始点x坐标
         * @param y1 起始点y坐标
         * @param x2 终点x坐标
         * @param y2 终点y坐标
         */
        public CubicBezier(float x1, float y1, float x2, float y2) {
            this(new PointF(x1, y1), new PointF(x2, y2));
        }

        /**
         * 根据bezier给出的坐标(x,y)中的x点获取对应的y值
         *
         * @param percent 原本的x坐标
         * @return y的值
         */
        public float getYForX(float percent) {
            // 牛顿迭代法求x对应的参数t
            float t = percent;
            float derivative;
            float x;
            // Newton's method runs for at most 13 steps, starting from t = percent, and stops once
            // the x residual is under 0.001; otherwise the last t is used. Example with start
            // (0,0) and end (1,1): A=0, B=3, C=-2, so x(0.5)=0.5, and percent 0.5 stops at once
            // with y 0.5.
            for (int i = 1; i < 14; i++) {
                coefficientA.x = 3.0F * this.start.x;
                coefficientB.x = 3.0F * (this.end.x - this.start.x) - coefficientA.x;
                coefficientC.x = 1.0F - coefficientA.x - coefficientB.x;
                x = ((coefficientC.x * t + coefficientB.x) * t + coefficientA.x) * t - percent;
                if (Math.abs(x) < 0.001) {
                    break;
                }
                derivative = (3.0F * coefficientC.x * t + 2.0F * coefficientB.x) * t + coefficientA.x;
                t -= x / derivative;
            }
            // 根据参数t计算y
            coefficientA.y = 3.0F * this.start.y;
            coefficientB.y = 3.0F * (this.end.y - this.start.y) - coefficientA.y;
            coefficientC.y = 1.0F - coefficientA.y - coefficientB.y;
            return t * (coefficientA.y + (coefficientB.y + coefficientC.y * t) * t);
        }
    }
}
