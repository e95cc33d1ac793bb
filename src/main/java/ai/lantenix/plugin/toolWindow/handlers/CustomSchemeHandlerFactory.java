/*
 * Supplies the embedded Chromium browser with resource handlers for a custom scheme. Each call to
 * create returns a new CustomResourceHandler whatever the browser, frame, scheme name or request;
 * the optional project is stored but is not passed to the handler.
 */
package ai.lantenix.plugin.toolWindow.handlers;

import com.intellij.openapi.project.Project;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefSchemeHandlerFactory;
import org.cef.handler.CefResourceHandler;
import org.cef.network.CefRequest;
import org.jetbrains.annotations.NotNull;

public class CustomSchemeHandlerFactory implements CefSchemeHandlerFactory {
  private Project project;

  public CustomSchemeHandlerFactory() {
  }

  public CustomSchemeHandlerFactory(@NotNull Project project) {
    this.project = project;
  }

  @Override
  public CefResourceHandler create(CefBrowser cefBrowser, CefFrame cefFrame, String schemeName, CefRequest cefRequest) {
    return new CustomResourceHandler();
  }
}
