// Stand-in for the IntelliJ Platform's GitRepository, written from the plugin's calls.
package git4idea.repo;

public interface GitRepository {
}
