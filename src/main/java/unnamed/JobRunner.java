/*
 * Holds one BaseJob; run calls its execute method, and the static create factory is the only way
 * to build a runner.
 */
package unnamed;

public final class JobRunner {

    private BaseJob job;


    private JobRunner(BaseJob job){
        this.job = job;
    }

    public static JobRunner create(BaseJob job){
        return new JobRunner(job);
    }

    public void run(){
        job.execute();
    }

}
