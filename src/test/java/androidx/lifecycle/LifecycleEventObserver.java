package androidx.lifecycle;

/**
 * Stand-in for lifecycle-common 2.1.0's LifecycleEventObserver, which androidx.activity 1.0.0 and
 * androidx.fragment 1.1.0 implement but the lifecycle 2.0.0 on the build path lacks (2.1.0 is not
 * served here). Extending 2.0.0's GenericLifecycleObserver makes LifecycleRegistry deliver the
 * events to such observers.
 */
public interface LifecycleEventObserver extends GenericLifecycleObserver {
}
