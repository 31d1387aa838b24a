/*
 * Serves as a one-argument Kotlin function: invoke casts its argument to APIFileResponse and
 * passes it, with the syncer, uid, timestamp and Sync callback fixed at construction, to
 * ProjectSyncer.onCloudUpdateResponse, then returns Unit.
 */
package app.sync2;

import com.gartaro.mobileappkit.cloud.model.api.APIFileResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DownloadResponseHandler implements Function1
{
  public final ProjectSyncer syncer;
  public final String uid;
  public final long timestamp;
  public final ProjectSyncer.Sync callback;

  public DownloadResponseHandler(ProjectSyncer syncer, String uid, long timestamp, ProjectSyncer.Sync callback)
  {
    this.syncer = syncer;
    this.uid = uid;
    this.timestamp = timestamp;
    this.callback = callback;
  }

  @Override
  public final Object invoke(Object obj)
  {
    APIFileResponse response = (APIFileResponse) obj;
    ProjectSyncer.onCloudUpdateResponse(this.syncer,this.uid,this.timestamp,this.callback,response);
    return Unit.INSTANCE;
  }
}
