/*
 * Base continuation that only runs in an empty coroutine context: the constructor accepts a null
 * completion or one whose context is EmptyCoroutineContext and rejects any other, and getContext
 * always returns EmptyCoroutineContext.
 */
package b8;

public abstract class h_2 extends kotlin.coroutines.jvm.internal.BaseContinuationImpl {
  public h_2(kotlin.coroutines.Continuation<Object> completion) {
    super(completion);
    if (completion != null && completion.getContext() != kotlin.coroutines.EmptyCoroutineContext.INSTANCE) {
      throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
    }
  }

  @Override
  public final kotlin.coroutines.CoroutineContext getContext() {
    return kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
  }
}
