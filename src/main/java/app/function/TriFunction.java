package app.function;

import app.core.FunctionBase;

/**
 * 代表三个参数并产出结果的函数。
 * @param <P1> 参数的类型
 * @param <P2> 参数的类型
 * @param <P3> 参数的类型
 * @param <R> 结果的类型
 */
public interface TriFunction<P1, P2, P3, R> extends FunctionBase<R> {

    /**
     * 将此函数应用于给定的参数。
     * @param p1 第一个输入参数
     * @param p2 第二个输入参数
     * @param p3 第三个输入参数
     * @return 函数结果
     */
    R invoke(P1 p1, P2 p2, P3 p3);
}
