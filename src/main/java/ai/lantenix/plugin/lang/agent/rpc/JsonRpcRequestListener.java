package ai.lantenix.plugin.lang.agent.rpc;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.Promise;

/**
 * Object with this interface can handle requests from server of type {@link I} and send
 * responses of type {@link O}.
 * <p>
 * From server's side {@link I} and {@link O} types look like JSON-RPC requests
 */
public interface JsonRpcRequestListener<I, O> {
  /**
   * The returned promise yields the reply; the two type getters give the classes for params and
   * reply.
   */
  @NotNull Promise<O> handleMessage(@NotNull I requestParameters);

  Class<I> getRequestType();

  Class<O> getResponseType();
}
