/*
 * Adapts a ResourceOwner to Callable, so a task run through an executor calls
 * ResourceOwner.process on the held owner and gives back null.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class DelegatingCallable implements Callable {

  public final ResourceOwner owner;

  public DelegatingCallable(ResourceOwner owner) {
    this.owner = owner;
  }

  @Override
  public final Object call() {
    ResourceOwner.process(owner);
    return null;
  }
}
