/* Stand-in for Cicerone (ru.terrakok.cicerone), which is not served here. */
package ru.terrakok.cicerone;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Queue;

import ru.terrakok.cicerone.commands.Command;

/**
 * The {@link NavigatorHolder} behind a {@link Router}: passes commands to the attached navigator,
 * or keeps them while none is attached. All state is touched on the main thread only; calls from
 * other threads are posted there, so the order of commands is kept.
 */
final class CommandBuffer implements NavigatorHolder {

    private final Queue<Command> pending = new ArrayDeque<>();
    private Navigator navigator;
    private Handler mainHandler;

    @Override
    public void setNavigator(final Navigator newNavigator) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                navigator = newNavigator;
                // Replay in order; stop if the navigator was removed by one of the commands.
                while (navigator != null && !pending.isEmpty()) {
                    navigator.applyCommand(pending.poll());
                }
            }
        });
    }

    @Override
    public void removeNavigator() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                navigator = null;
            }
        });
    }

    void execute(final Command command) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (navigator != null) {
                    navigator.applyCommand(command);
                } else {
                    pending.add(command);
                }
            }
        });
    }

    private void runOnMain(Runnable action) {
        Looper main = Looper.getMainLooper();
        if (main == null || Looper.myLooper() == main) {
            action.run();
            return;
        }
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(main);
            }
        }
        mainHandler.post(action);
    }
}
