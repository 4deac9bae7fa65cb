package net.valvinex.common.latestrelease;

/**
 * A presenter of the update check; dispose() stops its running request.
 */
public interface BasePresenter {

  void dispose();
}
