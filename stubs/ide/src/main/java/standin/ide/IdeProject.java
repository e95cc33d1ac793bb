// The stand-in IDE's project: one folder, its own message bus and project services.
package standin.ide;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;

public final class IdeProject extends ComponentBase implements Project {
    private final Path dir;

    IdeProject(IdeApplication app, Path dir) {
        super(app.bus);
        this.dir = dir.toAbsolutePath().normalize();
        registerServices(app.xml, "com.intellij.projectService");
    }

    public @NotNull String getName() {
        // The name is always the folder's name, while IntelliJ takes a project's stored name when
        // it has one.
        return dir.getFileName().toString();
    }

    public @NotNull String getBasePath() {
        return dir.toString().replace('\\', '/');
    }

    public VirtualFile getBaseDir() {
        return LocalFileSystem.getInstance().findFileByPath(getBasePath());
    }

    @Override
    public void dispose() {
        super.dispose();
        bus.detachFrom(IdeApplication.get().bus);
    }

    @Override
    public String toString() {
        return "Project(" + getName() + ")";
    }
}
