package bookreader.renderer;

import android.os.AsyncTask;

import bookreader.threadpool.PriorityExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

abstract public class SafeAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> implements PriorityExecutor.Important {
	
	/**
	 * A null executor falls back to execute(). Any other exception, such as running an already
	 * started task again, is printed and swallowed.
	 */
	public void safeExecute(Executor executer, Params... params) {
		if (executer != null) {
			try {
				this.executeOnExecutor(executer, params);
			} catch (RejectedExecutionException e) {

				e.printStackTrace();

				// If the executor is rejecting tasks, run the task on
				// this thread instead.

				onPreExecute();
				// In the fallback, doInBackground blocks the calling thread. A task cancelled
				// beforehand gets onCancelled() instead.
				if (isCancelled()) {
					onCancelled();
				} else {
					onPostExecute(doInBackground(params));
				}

			} catch (final Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				this.execute(params);
			} catch (RejectedExecutionException e) {

				e.printStackTrace();

				// If the executor is rejecting tasks, run the task on
				// this thread instead.

				onPreExecute();
				if (isCancelled()) {
					onCancelled();
				} else {
					onPostExecute(doInBackground(params));
				}

			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}
}
