/*
 * Turns a Throwable and its chain of causes into a flat list of maps, one per exception, for an
 * error-report payload. The entry point seeds a list and recurses through getCause. Each level
 * builds its map from the exception's type, message and frames, and each inner exception also
 * records the hash code of the exception that wraps it, so the nesting can be rebuilt from the
 * flat list.
 */
package ai.lantenix.plugin.telemetry;

import ai.lantenix.plugin.util.Maps;

import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class AzureStacktraceUtil {

    @NotNull
    static List<Map<String, Object>> createExceptionStackTraceTree(@NotNull Throwable throwable) {
        List<Map<String, Object>> items = new LinkedList<>();
        // A null outer marks the top exception. For A caused by B, the list ends as [A, B], with
        // B's outerId equal to A.hashCode().
        createExceptionStackTraceTree(items, throwable, null);
        return items;
    }

    private static void createExceptionStackTraceTree(@NotNull List<Map<String, Object>> items,
                                                      @NotNull Throwable throwable,
                                                      @Nullable Throwable outerThrowable) {
        items.add(createExceptionStackTrace(throwable, outerThrowable));

        // Recursion stops at the first exception whose getCause returns null, so the list runs
        // from outermost to innermost.
        Throwable innerThrowable = throwable.getCause();
        if (innerThrowable != null) {
            createExceptionStackTraceTree(items, innerThrowable, throwable);
        }
    }

    @NotNull
    private static Map<String, Object> createExceptionStackTrace(@NotNull Throwable throwable,
                                                                 @Nullable Throwable outerThrowable) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();

        // Map.of rejects null values, so the message falls back to the class name when it is
        // empty, and every other value here is non-null.
        Map<String, Object> exceptionInfo = Map.of(
                "id", throwable.hashCode(),
                "typeName", throwable.getClass().getName(),
                /* HasFullStack: 表示异常是否携带了堆栈 */
                "hasFullStack", stackTrace != null && stackTrace.length > 0,
                /* Message: 异常消息，为空时使用类名 */
                "message", StringUtil.defaultIfEmpty(throwable.getMessage(), throwable.getClass().getName()),
                /* ParsedStack: 异常逐个堆栈记录 */
                "parsedStack", mapStackTraceFrames(throwable)
        );
        /* OuterId：表示他是一个内部异常，OuterId指向的是外层异常 */
        if (outerThrowable != null) {
            // A map built by Map.of cannot be modified, so outerId is added by reassigning to the
            // merged result.
            exceptionInfo = Maps.merge(exceptionInfo, Map.of(
                    "outerId", outerThrowable.hashCode()
            ));
        }
        return exceptionInfo;
    }

    /* 将异常的堆栈转译GitHubPanicStackFrame */
    @NotNull
    private static List<GitHubPanicStackFrame> mapStackTraceFrames(@NotNull Throwable throwable) {
        StackTraceElement[] frames = throwable.getStackTrace();
        List<GitHubPanicStackFrame> result = new ArrayList<>(frames.length);
        for (int stackNo = 0; stackNo < frames.length; stackNo++) {
            // The index is the frame's position in getStackTrace, where 0 is the top frame, the
            // one where the exception was created.
            result.add(mapStackTraceFrame(stackNo, frames[stackNo]));
        }
        return result;
    }

    /* 对堆栈进行解析，获得堆栈声明的方法及类名，并挂载该堆栈的序列号 */
    @NotNull
    private static GitHubPanicStackFrame mapStackTraceFrame(int stackNo, StackTraceElement stackFrame) {
        String className = stackFrame.getClassName();
        String methodName = stackFrame.getMethodName();
        // Class com.x.Foo with method bar yields "com.x.Foo.bar", and an empty class name yields
        // just "bar". The line number is passed as StackTraceElement reports it, which is negative
        // when it is unknown.
        return new GitHubPanicStackFrame(stackNo,
                StringUtil.isNotEmpty(className)
                        ? className + "." + methodName : methodName,
                null,
                stackFrame.getFileName(),
                stackFrame.getLineNumber());
    }
}
