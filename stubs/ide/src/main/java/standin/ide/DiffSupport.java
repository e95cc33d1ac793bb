// Stand-in IDE: keeps the diffs DiffManager was asked to show, as text for the runner.
package standin.ide;

import com.intellij.diff.requests.DiffRequest;
import com.intellij.diff.requests.SimpleDiffRequest;

import java.util.ArrayList;
import java.util.List;

public final class DiffSupport {
    private static final List<String> shown = new ArrayList<>();

    public static synchronized void shown(DiffRequest request) {
        StringBuilder text = new StringBuilder("Diff \"" + request.getTitle() + "\"");
        if (request instanceof SimpleDiffRequest) {
            SimpleDiffRequest simple = (SimpleDiffRequest) request;
            for (int i = 0; i < simple.getContents().size(); i++) {
                text.append('\n').append(i == 0 ? "--- " : "+++ ").append(simple.getContentTitles().get(i));
                text.append('\n').append(simple.getContents().get(i));
            }
        }
        shown.add(text.toString());
    }

    // The diffs shown since the last call, each as "Diff "title"", then "--- title1", text1, "+++ title2", text2.
    public static synchronized List<String> takeShown() {
        List<String> result = new ArrayList<>(shown);
        shown.clear();
        return result;
    }
}
