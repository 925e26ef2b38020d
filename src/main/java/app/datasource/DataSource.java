package app.datasource;

import android.net.Uri;

import media.LoginBase;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public interface DataSource extends media.DataReader {

    public static interface Factory {

        public DataSource create();

    }


    void addTransferListener(PlayerView transferListener);


    /**
     * Lists each concrete source's exception type, so callers can catch by source.
     */
    void close() throws AssetDataSource.AssetDataSourceException, ContentDataSource.ContentDataSourceException,
    FileDataSource.FileDataSourceException, StreamDataSourceException,
    RawResourceDataSource.RawResourceDataSourceException;


    /**
     * The return value is the byte count to expect. AssetDataSource returns the remaining length,
     * or -1 when it is unknown.
     */
    long open(QuestionAttempt dataSpec) throws LoginBase,
    UnsupportedEncodingException, DataSourceException;


    Map<String, List<String>> getResponseHeaders();


    Uri getUri();


}
