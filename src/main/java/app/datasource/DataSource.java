/*
 * Contract for byte sources opened from a DataSpec. It extends media3's DataReader with open,
 * close, listener registration, the current URI and response headers, and close declares the
 * exception types of the concrete sources.
 */
package app.datasource;

import android.net.Uri;

import androidx.media3.common.ParserException;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public interface DataSource extends androidx.media3.common.DataReader {

    public static interface Factory {

        public DataSource create();

    }


    void addTransferListener(TransferListener transferListener);


    void close() throws AssetDataSource.AssetDataSourceException, ContentDataSource.ContentDataSourceException,
    FileDataSource.FileDataSourceException, StreamDataSourceException,
    RawResourceDataSource.RawResourceDataSourceException;


    /**
     * Returns how many bytes can be read; AssetDataSource returns -1 when that is unknown.
     */
    long open(DataSpec dataSpec) throws ParserException,
    UnsupportedEncodingException, DataSourceException;


    Map<String, List<String>> getResponseHeaders();


    Uri getUri();


}
