/*
 * Syncs call recordings between the local records folder and the Dropbox folder "/CallRecords",
 * keeping each recording's call details in a Dropbox file-property template. signIn gets a token,
 * initializeDropbox builds the client, and startSync runs one reactive chain. The chain resolves
 * or creates the template, lists the cloud folder, and compares it with the database rows to build
 * a DropboxPatch. It then runs downloads, uploads and deletions together and hands the changed
 * rows to updateDatabase. The dbxClient field must be built before the chain, and rows are shared
 * and changed in place by the steps.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.util.Pair;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.RetryException;
import com.dropbox.core.android.Auth;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.DbxClientV2Base;
import com.dropbox.core.v2.fileproperties.DbxUserFilePropertiesRequests;
import com.dropbox.core.v2.fileproperties.GetTemplateResult;
import com.dropbox.core.v2.fileproperties.ListTemplateResult;
import com.dropbox.core.v2.fileproperties.PropertyField;
import com.dropbox.core.v2.fileproperties.PropertyFieldTemplate;
import com.dropbox.core.v2.fileproperties.PropertyGroup;
import com.dropbox.core.v2.fileproperties.TemplateFilterBase;
import com.dropbox.core.v2.files.DbxUserFilesRequests;
import com.dropbox.core.v2.files.DeleteArg;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderBuilder;
import com.dropbox.core.v2.files.ListFolderErrorException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteMode;

import il.co.dorvinor.callrecorder.sync.cloud.db.CallsDatabase;
import il.co.dorvinor.callrecorder.sync.cloud.model.DropboxPatch;
import il.co.dorvinor.callrecorder.sync.cloud.model.Patch;
import il.co.dorvinor.callrecorder.sync.cloud.model.properties.DropboxProperties;
import il.co.dorvinor.callrecorder.sync.cloud.model.properties.RecordDb;
import il.co.dorvinor.callrecorder.sync.cloud.navigation.AppRouter;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import timber.log.Timber;

public class DropboxStorage extends SynchronizedCloud {

    /**
     * The name given to the property template this class creates and searches for.
     */
    public static final String TEMPLATE_ID = "acr";
    /**
     * Sentinel returned by findProperty when no template matches. It is also the fallback
     * sync_path value when a file lacks the property.
     */
    public static final String NOT_FOUND = "not_found";

    private final DbxSettingsStorage dbxStorage;

    private final DropboxProperties dbxProperties;

    /**
     * Null until initializeClient runs. getPropertyTemplate and getDbxInfo wrap it with
     * Single.just when the chain is built, so it must be set before startSync.
     */
    private DbxClientV2 dbxClient;

    public static final String TEMPLATE_DESCRIPTION = "acr metainfo";

    // The app's meta-data naming a server that answers in place of the Dropbox API hosts.
    private static final String SERVER_META_DATA = "com.dropbox.DBX_SERVER";

    public DropboxStorage(Context context, AppRouter appRouter, CallsDatabase storage, DbxSettingsStorage dbxStorage, CloudStorageListener callback, DropboxProperties dbxProperties) {
        super(context, appRouter, storage, callback);
        this.dbxStorage = dbxStorage;
        this.dbxProperties = dbxProperties;
    }

    /**
     * Called with false from activateStorage and true from synchronizeStorage. On a false call
     * with no saved token, the first call opens the sign-in screen and sets waitResult. The next
     * call then reads the token Auth produced, saves it and passes 2 to the listener. On a true
     * call, a token starts a sync, and no token passes 0.
     */
    @Override
    protected final void signIn(boolean onAppLaunch) {
        String savedToken = dbxStorage.getToken();
        // The token from Auth is read only while a sign-in screen was opened by an earlier call.
        if (savedToken == null && waitResult) {
            savedToken = Auth.getOAuth2Token();
        }
        if (savedToken != null) {
            if (!onAppLaunch) {
                dbxStorage.setToken(savedToken);
                listener.cloudIsAuthenticated(2);
            } else {
                initializeDropbox(savedToken);
            }
        } else {
            if (!onAppLaunch) {
                if (!waitResult) {
                    waitResult = true;
                    appRouter.navigateTo("dropbox_sign_in", true);
                } else {
                    // A second call that still finds no token clears the flag, so a later call
                    // opens the sign-in screen again.
                    waitResult = false;
                }
            } else {
                listener.cloudIsAuthenticated(0);
            }
        }
    }

    /**
     * Set when the sign-in screen is opened and cleared by the next signIn call that finds no
     * token.
     */
    boolean waitResult;

    /**
     * The token is saved first because initializeClient reads it back from dbxStorage. syncRunning
     * is set before startSync, so a second launch during a running sync only logs.
     */
    private void initializeDropbox(String token) {
        dbxStorage.setToken(token);
        initializeClient();
        if (!syncRunning) {
            syncRunning = true;
            startSync();
        } else {
            Timber.i("CLOUD/ DROPBOX/ SYNC ALREADY RUNNING");
        }
    }

    private void initializeClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder clientBuilder = OkHttp3Requestor.defaultOkHttpClientBuilder()
                .addInterceptor(interceptor);
        HttpUrl server = serverUrl();
        if (server != null) {
            // Rewrites scheme, host and port of every request to the server from the app
            // meta-data. Path and query are kept, so each API call goes to the same endpoint on
            // that server.
            clientBuilder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(chain.request().url().newBuilder()
                            .scheme(server.scheme()).host(server.host()).port(server.port()).build())
                    .build()));
        }
        OkHttpClient okHttpClient = clientBuilder.build();

        // Auto-retry lets the SDK repeat requests it deems retryable before an exception reaches
        // the sync chain.
        DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder("AcrAndroid")
                .withHttpRequestor(new OkHttp3Requestor(okHttpClient))
                .withAutoRetryEnabled()
                .build();

        dbxClient = new DbxClientV2(requestConfig, dbxStorage.getToken());
    }

    /**
     * Returns null when the meta-data key is absent or the package lookup fails. HttpUrl.parse
     * also gives null for a malformed value; in every null case requests go to the normal hosts.
     */
    private HttpUrl serverUrl() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.getString(SERVER_META_DATA) != null) {
                return HttpUrl.parse(metaData.getString(SERVER_META_DATA));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    /**
     * Cloud listing and local rows are zipped, so comparison starts only after both are loaded.
     * Any error that reaches subscribe ends the whole sync in syncFailed.
     */
    private void startSync() {

        listener.syncStarted();
        syncProcess = getDbxInfo()
                .zipWith(database.getCalls(), this::compareLists)
                .flatMap(this::runPatch)
                .flatMapCompletable(this::updateDatabase)
                .subscribe(this::completeSync, this::syncFailed);
    }

    /**
     * Yields the ID of an existing matching template or of a newly created one. It runs its
     * blocking calls on the io scheduler.
     */
    private Single<String> getPropertyTemplate() {
        return Single.just(dbxClient)
                .subscribeOn(Schedulers.io())
                .map(DbxClientV2Base::fileProperties)
                .map(this::findProperty)
                .map(this::handleResult);
    }

    @NonNull
    private String findProperty(DbxUserFilePropertiesRequests fileProperties) throws DbxException {
        ListTemplateResult templateResult = fileProperties.templatesListForUser();
        for (String templateId : templateResult.getTemplateIds()) {
            GetTemplateResult template = fileProperties.templatesGetForUser(templateId);
            boolean result = template.getName().equals(TEMPLATE_ID) && template.getDescription().equals(TEMPLATE_DESCRIPTION)
                    && hasProperties(template.getFields());
            if (result) {
                return templateId;
            }

        }
        return NOT_FOUND;
    }

    /**
     * Relies on PropertyFieldTemplate equality, so a template matches only if it holds every field
     * that getPropertyFieldTemplates adds. Extra fields do not stop a match.
     */
    private boolean hasProperties(List<PropertyFieldTemplate> fields) {
        PropertyFieldTemplate numberProperty = dbxProperties.getNumberProperty();
        PropertyFieldTemplate numberProperty1 = dbxProperties.getRecordTimeProperty();
        PropertyFieldTemplate numberProperty2 = dbxProperties.getStartProperty();
        PropertyFieldTemplate numberProperty3 = dbxProperties.getEndProperty();
        PropertyFieldTemplate numberProperty4 = dbxProperties.getOutgoingProperty();
        PropertyFieldTemplate pathProperty = dbxProperties.getPathProperty();
        return fields.contains(numberProperty) && fields.contains(pathProperty) && fields.contains(numberProperty1)
                && fields.contains(numberProperty2) && fields.contains(numberProperty3) && fields.contains(numberProperty4)
                && fields.contains(pathProperty);
    }

    @NonNull
    private String handleResult(String value) throws DbxException {
        if (value.equals(NOT_FOUND)) {
            return createTemplate();
        }
        return value;
    }

    /**
     * Creates the template from the same field list hasProperties checks, so findProperty finds it
     * on the next sync instead of creating another one.
     */
    @NonNull
    private String createTemplate() throws DbxException {
        List<PropertyFieldTemplate> properties = getPropertyFieldTemplates();
        String value = dbxClient.fileProperties().
                templatesAddForUser(TEMPLATE_ID, TEMPLATE_DESCRIPTION, properties).getTemplateId();
        Timber.i("CLOUD/ DROPBOX/ ID CREATED %s", value);
        return value;
    }

    @NonNull
    private List<PropertyFieldTemplate> getPropertyFieldTemplates() {
        List<PropertyFieldTemplate> properties = new ArrayList<>();
        properties.add(dbxProperties.getPathProperty());
        properties.add(dbxProperties.getNumberProperty());
        properties.add(dbxProperties.getRecordTimeProperty());
        properties.add(dbxProperties.getStartProperty());
        properties.add(dbxProperties.getEndProperty());
        properties.add(dbxProperties.getOutgoingProperty());
        return properties;
    }

    /**
     * Pairs the template ID with the files that carry its property group.
     */
    private Single<Pair<String, List<FileMetadata>>> getDbxInfo() {
        return Single.just(dbxClient)
                .subscribeOn(Schedulers.computation())
                .map(DbxClientV2Base::files)
                .zipWith(getPropertyTemplate(), this::getMetadata)
                .map(this::clearFiles);
    }

    /**
     * The returned pair wraps resultList, which is filled afterwards, so it holds every page of
     * the listing.
     */
    private Pair<String, List<Metadata>> getMetadata(DbxUserFilesRequests filesRequests, String templateId) throws DbxException {

        List<Metadata> resultList = new ArrayList<>();
        Pair<String, List<Metadata>> meta = new Pair<>(templateId, resultList);

        ListFolderBuilder builder = filesRequests.listFolderBuilder(getPath());
        List<String> filter = new ArrayList<>();
        filter.add(templateId);
        // Asks Dropbox to return only property groups of this template with each entry.
        TemplateFilterBase templateFilterBase = TemplateFilterBase.filterSome(filter);
        ListFolderResult result;
        try {
            result = builder.withIncludePropertyGroups(templateFilterBase).start();
        } catch (ListFolderErrorException e) {
            // The records folder does not exist yet
            filesRequests.createFolderV2(getPath());
            // A newly created folder is listed again so the paging loop below has a result to work
            // with.
            result = filesRequests.listFolderBuilder(getPath()).withIncludePropertyGroups(templateFilterBase).start();
            Timber.e(e, "CLOUD/ DROPBOX/ Folder created");
        }

        // Follows the cursor until getHasMore is false. An empty folder gives one page with no
        // entries.
        while (true) {
            resultList.addAll(result.getEntries());
            if (!result.getHasMore()) {
                break;
            }
            result = filesRequests.listFolderContinue(result.getCursor());
        }
        return meta;
    }

    /**
     * Drops entries that are not files, such as folders, and files without a group for this
     * template. Recordings without sync properties are therefore never downloaded or matched.
     */
    private Pair<String, List<FileMetadata>> clearFiles(Pair<String, List<Metadata>> pair) {
        List<FileMetadata> result = new ArrayList<>();
        Pair<String, List<FileMetadata>> pairClean = new Pair<>(pair.first, result);
        for (Metadata file : pair.second) {
            if (file instanceof FileMetadata) {
                FileMetadata fileMetadata = (FileMetadata) file;
                if (hasProperties(fileMetadata, pair.first)) {
                    result.add(fileMetadata);
                }
            }
        }
        return pairClean;
    }

    private boolean hasProperties(FileMetadata fileMetadata, String templateId) {
        boolean hasProperties = false;
        List<PropertyGroup> propertyGroups = fileMetadata.getPropertyGroups();
        if (propertyGroups != null && propertyGroups.size() != 0) {
            for (PropertyGroup propertyGroup : propertyGroups) {
                if (propertyGroup.getTemplateId().equals(templateId)) {
                    hasProperties = true;
                    break;
                }
            }
        }

        return hasProperties;
    }

    /**
     * Builds four lists. Cloud files with no local row at their mapped path are downloaded, and
     * local rows found in the cloud but not flagged synced are flagged and updated. Unsynced local
     * rows missing from the cloud are uploaded only if their file exists. Rows flagged for cloud
     * deletion are deleted when found, or have the flag cleared when not.
     */
    private DropboxPatch compareLists(Pair<String, List<FileMetadata>> cloudMeta, List<RecordDb> localList) {
        String templateId = cloudMeta.first;
        List<FileMetadata> cloudList = cloudMeta.second;
        Timber.i("CLOUD/ DROPBOX/ cloud: %s local %s", cloudList.size(), localList.size());

        List<RecordDb> uploadList = new ArrayList<>();
        List<RecordDb> updateList = new ArrayList<>();
        List<FileMetadata> downloadList = new ArrayList<>();
        List<Pair<FileMetadata, RecordDb>> deleteList = new ArrayList<>();

        for (FileMetadata cloud : cloudList) {
            String path = getLocalPath(cloud, templateId);
            RecordDb local = containsInLocal(localList, path);
            if (local == null) {
                downloadList.add(cloud);
            } else if (!local.isSyncedDropbox()) {
                // Changes the shared row in place, so the second loop skips it unless it is also
                // flagged for deletion.
                local.setSyncedDropbox(true);
                updateList.add(local);
            }
        }

        for (RecordDb local : localList) {
            if (!local.isSyncedDropbox() || local.isDeleteFromCloud()) {
                FileMetadata cloud = containsCloud(cloudList, templateId, local.getPath());
                if (cloud == null && !local.isDeleteFromCloud() && isFileExists(local.getPath())) {
                    uploadList.add(local);
                } else if (cloud != null && local.isDeleteFromCloud()) {
                    Pair<FileMetadata, RecordDb> deletePair = new Pair<>(cloud, local);
                    deleteList.add(deletePair);
                } else if (local.isDeleteFromCloud() && cloud == null) {
                    local.setDeleteFromCloud(false);
                    updateList.add(local);
                }
            }
        }

        Timber.i("CLOUD/ DROPBOX/ compare: update %s upload %s, download %s templateId %s", updateList.size(), uploadList.size()
                , downloadList.size(), templateId);

        return new DropboxPatch(uploadList, updateList, downloadList, deleteList, templateId);
    }

    /**
     * Maps a cloud file to its local path. For example, a sync_path of "name.ext" gives "<records
     * dir>/name.ext". Local rows are matched by comparing their stored path with this string.
     */
    private String getLocalPath(FileMetadata cloud, String templateId) {
        String dirPath = FileStorageUtils.getRecordsDir().getPath();
        PropertyGroup appProperties = getAppProperties(cloud, templateId);
        return dirPath + "/" + dbxProperties.getValue(appProperties, "sync_path", NOT_FOUND);
    }

    private PropertyGroup getAppProperties(FileMetadata cloud, String templateId) {
        for (PropertyGroup propertyGroup : cloud.getPropertyGroups()) {
            if (propertyGroup.getTemplateId().equals(templateId)) {
                return propertyGroup;
            }
        }
        // An empty group makes every getValue call fall back to its default.
        return new PropertyGroup("ptid:default", new ArrayList<>());
    }

    /**
     * Scans the whole cloud list for each local row it is called for.
     */
    private FileMetadata containsCloud(List<FileMetadata> cloudList, String templateId, String localPath) {
        for (FileMetadata cloud : cloudList) {
            String cloudPath = getLocalPath(cloud, templateId);
            if (cloudPath.equals(localPath)) {
                return cloud;
            }
        }
        return null;
    }

    @Override
    protected final Single<List<RecordDb>> runPatch(Patch patch) {
        DropboxPatch dropboxPatch = (DropboxPatch) patch;
        return Single.zip(Single.just(dropboxPatch.getUpdateList()),
                downloadFiles(dropboxPatch.getDownloadList(), dropboxPatch.getTemplateId()),
                uploadFiles(dropboxPatch.getUploadList(), dropboxPatch.getTemplateId()),
                deleteFiles(dropboxPatch.getDeleteList()), this::mergeLists);
    }

    @NonNull
    private List<RecordDb> mergeLists(List<RecordDb> updateList, List<RecordDb> downloadList, List<RecordDb> uploadList, List<RecordDb> deleteList) {
        List<RecordDb> resultList = new ArrayList<>();
        resultList.addAll(updateList);
        resultList.addAll(downloadList);
        resultList.addAll(uploadList);
        resultList.addAll(deleteList);
        Timber.i("CLOUD/ DROPBOX/ merged list %s : %s", resultList.size(), Arrays.toString(resultList.toArray()));
        return resultList;
    }

    /**
     * Each download has its own io subscription, so files are fetched in parallel. Rows from
     * failed downloads carry the "path error" path and go through excludeErrors before merging.
     */
    private Single<List<RecordDb>> downloadFiles(List<FileMetadata> downloadList, String templateId) {
        Timber.i("CLOUD/ DROPBOX/ Download with %s", downloadList.size());
        return Observable.fromIterable(downloadList)
                .flatMapSingle(fileMetadata -> retrieveContents(fileMetadata, templateId))
                .toList()
                .map(this::excludeErrors)
                .observeOn(Schedulers.io());
    }

    /**
     * Failures emit "path error" instead of an error, so one bad file does not fail the zip in
     * runPatch.
     */
    private Single<RecordDb> retrieveContents(FileMetadata fileMetadata, String templateId) {
        return Single.just(fileMetadata)
                .subscribeOn(Schedulers.io())
                .flatMap(metadata -> Single.create((SingleOnSubscribe<String>) emitter -> {
                    String localPath = getLocalPath(fileMetadata, templateId);
                    File file = new File(localPath);
                    // A sync_path such as "../x" would resolve outside the records folder; such
                    // files are skipped without writing.
                    if (!isInsideRecordsDir(file)) {
                        Timber.e("CLOUD/ DROPBOX/ Path outside records dir %s", localPath);
                        emitter.onSuccess("path error");
                        return;
                    }
                    FileOutputStream outputStream = new FileOutputStream(file);
                    try {
                        // The download names the listed revision, so the file received matches the
                        // listing compared earlier.
                        dbxClient.files().download(fileMetadata.getPathLower(), fileMetadata.getRev()).download(outputStream);
                        notifyDevice(file);
                        emitter.onSuccess(file.getPath());
                    } catch (IOException | DbxException e) {
                        Timber.e(e);
                        // Removes the partly written file so the next sync does not see a local
                        // file for a failed download.
                        file.delete();
                        emitter.onSuccess("path error");
                    } finally {
                        close(outputStream);
                    }
                }))
                .observeOn(Schedulers.computation())
                .map(path -> createDatabaseRow(path, fileMetadata, templateId));
    }

    /**
     * The separator is appended so that a sibling such as "<dir>2/f" does not pass the prefix
     * test. The folder itself also fails, since its path lacks the trailing separator.
     */
    private boolean isInsideRecordsDir(File file) throws IOException {
        String dirPath = FileStorageUtils.getRecordsDir().getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(dirPath + File.separator);
    }

    /**
     * For a failed download only the path is set. Otherwise each field comes from the template
     * group, and a missing value takes the given default, such as "Private number" or 0.
     */
    private RecordDb createDatabaseRow(String localPath, FileMetadata fileMetadata, String templateId) {
        RecordDb recordDb = new RecordDb();
        recordDb.setPath(localPath);
        if (localPath.equals("path error")) {
            return recordDb;
        }
        PropertyGroup appProperties = getAppProperties(fileMetadata, templateId);

        String number = dbxProperties.getValue(appProperties, "sync_number", "Private number");
        String recordTime = dbxProperties.getValue(appProperties, "sync_record_time", "");
        long startRecord = dbxProperties.getValue(appProperties, "sync_start_record", 0L);
        long endRecord = dbxProperties.getValue(appProperties, "sync_end_record", 0L);
        int outgoing = dbxProperties.getValue(appProperties, "sync_outgoing", 0);

        recordDb.setPhoneNumber(number);
        recordDb.setRecordTime(recordTime);
        recordDb.setStartRecord(startRecord);
        recordDb.setEndRecord(endRecord);
        recordDb.setOutgoingCall(outgoing);
        recordDb.setSyncedDropbox(true);

        Timber.i("CLOUD/ DROPBOX/ created call %s", recordDb);

        return recordDb;
    }

    /**
     * sendContents runs synchronously on the thread that subscribes to it. Here that is the one io
     * thread the list is emitted on, so uploads run one at a time.
     */
    private Single<List<RecordDb>> uploadFiles(List<RecordDb> uploadList, String templateId) {
        Timber.i("CLOUD/ Upload with %s", Arrays.toString(uploadList.toArray()));
        return Observable.fromIterable(uploadList)
                .subscribeOn(Schedulers.io())
                .flatMapSingle(recordDb -> sendContents(recordDb, templateId))
                .toList()
                .observeOn(Schedulers.io());
    }

    /**
     * Always emits the row and never an error. A failed upload leaves the row unsynced, so the
     * next compareLists puts it in the upload list again.
     */
    private Single<RecordDb> sendContents(RecordDb recordDb, String templateId) {
        return Single.create((SingleOnSubscribe<RecordDb>) emitter -> {
            FileInputStream stream = null;
            try {
                String filePath = recordDb.getPath();
                File fileToUpload = new File(filePath);
                stream = new FileInputStream(fileToUpload);

                String uploadName = FileStorageUtils.getFileExtensionName(filePath);

                List<PropertyField> propertyFields = new ArrayList<>();
                // The uploaded file name is also stored as sync_path, so getLocalPath maps the
                // cloud copy back to "<records dir>/<uploadName>".
                propertyFields.add(new PropertyField("sync_path", uploadName));
                propertyFields.add(new PropertyField("sync_record_time", recordDb.getRecordTime()));
                propertyFields.add(new PropertyField("sync_number", recordDb.getPhoneNumber()));
                // Property values are strings, so numbers are written with String.valueOf and read
                // back as numbers by getValue in createDatabaseRow.
                propertyFields.add(new PropertyField("sync_start_record", String.valueOf(recordDb.getStartRecord())));
                propertyFields.add(new PropertyField("sync_end_record", String.valueOf(recordDb.getEndRecord())));
                propertyFields.add(new PropertyField("sync_outgoing", String.valueOf(recordDb.getOutgoingCall())));

                PropertyGroup properties = new PropertyGroup(templateId, propertyFields);
                List<PropertyGroup> propertyGroups = new ArrayList<>();
                propertyGroups.add(properties);

                String toPath = getPath() + "/" + uploadName;
                FileMetadata fileMetadata = dbxClient.files().uploadBuilder(toPath)
                        .withPropertyGroups(propertyGroups)
                        .withMode(WriteMode.OVERWRITE)
                        .uploadAndFinish(stream);

                close(stream);

                if (fileMetadata != null) {
                    Timber.i("CLOUD/ DROPBOX/ Uploaded %s", fileMetadata.toString());
                    recordDb.setSyncedDropbox(true);
                }
                emitter.onSuccess(recordDb);
            } catch (DbxException | IOException e) {
                close(stream);
                // For a RetryException the log message is the back-off in milliseconds the server
                // asked for.
                Timber.e(e, e instanceof RetryException ? "" + ((RetryException) e).getBackoffMillis() : "");
                emitter.onSuccess(recordDb);
            }
        });
    }

    @NonNull
    private String getPath() {
        return "/CallRecords";
    }

    /**
     * Sends one batch delete for every paired cloud file, then returns the rows with the deletion
     * flag cleared. An empty input yields an empty list whichever branch runs.
     */
    private Single<List<RecordDb>> deleteFiles(List<Pair<FileMetadata, RecordDb>> localDeleteList) {
        Timber.i("CLOUD/ Delete with %s", Arrays.toString(localDeleteList.toArray()));
        return Observable.fromIterable(localDeleteList)
                .subscribeOn(Schedulers.computation())
                .map(metadataRecordDbPair -> metadataRecordDbPair.first)
                .map(Metadata::getPathLower)
                .map(DeleteArg::new)
                .toList()
                .doOnSuccess(deleteArgs -> dbxClient.files().deleteBatch(deleteArgs))
                .flatMap(deleteErrorBatchLaunch -> getCallsList(localDeleteList, false))
                // On failure the records stay marked for deletion from the cloud
                .onErrorResumeNext(throwable -> getCallsList(localDeleteList, true))
                .observeOn(Schedulers.io());
    }

    /**
     * Sets the flag on the shared rows in place and returns them for updateDatabase to store.
     */
    private Single<List<RecordDb>> getCallsList(List<Pair<FileMetadata, RecordDb>> pairs, boolean deleteWithProblem) {
        return Observable.fromIterable(pairs)
                .subscribeOn(Schedulers.computation())
                .map(metadataRecordDbPair -> metadataRecordDbPair.second)
                .doOnNext(recordDb -> recordDb.setDeleteFromCloud(deleteWithProblem))
                .toList();
    }

    @Override
    public void activateStorage() {
        signIn(false);
    }

    @Override
    public void synchronizeStorage() {
        signIn(true);
    }

    @Override
    protected void syncFailed(Throwable throwable) {
        if (throwable instanceof InvalidAccessTokenException) {
            dbxStorage.setToken(null);
            listener.cloudIsAuthenticated(0);
        }
        super.syncFailed(throwable);
    }

    @Override
    public void completeSync() {
        super.syncCompleted(true);
        Timber.i("CLOUD/ DROPBOX/ Completed");
    }
}
