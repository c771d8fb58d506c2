/*
 * Lists one category's store images in a RecyclerView, loading each thumbnail with Glide and
 * hiding a row's download button once its file exists on external storage. Tapping download starts
 * two AsyncTasks that each fetch a PNG into the app-name folder's categoryId subfolder. One task
 * shows a progress dialog held by the adapter, the other saves quietly, and both call
 * notifyDataSetChanged when finished so the rows are rebound. Tapping a thumbnail opens
 * OpenStoreViewActivity with the category id and the item. Both tasks reject file names whose
 * canonical path falls outside the category folder and leave existing files untouched.
 */
package com.taldalio.collage.maker.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.activity.OpenStoreViewActivity;
import com.taldalio.collage.maker.utils.ImageItem;
import com.taldalio.collage.maker.utils.PrefKeys;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class StoreImageAdapter extends RecyclerView.Adapter {

    private ArrayList<ImageItem> items;
    private Activity activity;
    /**
     * Selects the subfolder that downloads are written to and that bindItem checks. It is also
     * passed to OpenStoreViewActivity under the key "position".
     */
    public int categoryId;

    /**
     * These fields are shared by the progress tasks. Each new DownloadWithProgressTask rebuilds
     * them through initProgressDialog and then reads them through these fields.
     */
    private View dialogView;
    private android.support.v7.app.AlertDialog progressDialog;

    private TextView downloadText;
    private ProgressBar progressBar;

    public StoreImageAdapter(Activity activity, ArrayList<ImageItem> items, int categoryId) {
        this.activity = activity;
        this.items = items;
        this.categoryId = categoryId;
    }

    /**
     * Builds a non-cancelable dialog from R.layout.dialog with a transparent window background, so
     * only the inflated layout is visible. It is shown later, in onPreExecute.
     */
    private void initProgressDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setCancelable(false);
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog, null);
        downloadText = dialogView.findViewById(R.id.downloadtext);
        progressBar = dialogView.findViewById(R.id.progressbar);
        TextView downloadTextTag = dialogView.findViewById(R.id.dowtxt);
        builder.setView(dialogView);
        progressDialog = builder.create();
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments and symbolic links, and
     * appends a separator so a sibling folder whose name merely starts with the same text does not
     * match. For directory /s/App/5, the name "../x.png" resolves to /s/App/x.png and is rejected;
     * /s/App/50/x.png also fails the "/s/App/5/" prefix.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String base = directory.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ImageViewHolder) holder, position);
    }

    public void bindItem(ImageViewHolder holder, final int position) {
        try {
            final ImageItem item = items.get(position);

            Glide.with(activity)
                    .load(item.getExtra())
                    .into(holder.photoView);

            // Uses the full tag plus ".png", which is the name DownloadTask writes. For tag
            // "bg_12" it checks bg_12.png, not the 12.png saved by the progress task.
            File file = new File(Environment.getExternalStorageDirectory() + "/" + activity.getString(R.string.app_name) + "/" + categoryId + "/" + item.getTag() + ".png");

            Log.d("TAG", "onBindViewHolder: " + file.getAbsolutePath() + "   " + file.exists());
            // Visibility is set in both branches because holders are recycled and may still carry
            // the previous row's state.
            if (file.exists()) {
                holder.downloadButton.setVisibility(View.GONE);
            } else {
                holder.downloadButton.setVisibility(View.VISIBLE);
            }

            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PrefKeys.nativeAdLoaded = true;
                    new DownloadWithProgressTask(items.get(position).getTag().split("bg_")[1]).execute("https://" + item.getPath());
                    new DownloadTask(items.get(position).getTag()).execute(item.getDescription());
                }
            });

            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, OpenStoreViewActivity.class);
                    intent.putExtra("position", categoryId);
                    intent.putExtra("object", item);
                    activity.startActivity(intent);
                }
            });
        } catch (Exception e) {

        }
    }

    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_image, parent, false);
        return new ImageViewHolder(itemView);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoView;
        private ImageView downloadButton;

        public ImageViewHolder(View view) {
            super(view);
            photoView = (ImageView) view.findViewById(R.id.img_photo);
            downloadButton = (ImageView) view.findViewById(R.id.img_download);

            // Set Width & Height
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            ViewGroup.LayoutParams layoutParams = photoView.getLayoutParams();
            // Sizes the thumbnail from the screen: height is screen height / 2.6 and width is
            // screen width / 2.05, truncated to int. A 1080 x 1920 screen gives 526 x 738 pixels.
            // The params are fetched again before the width is set.
            layoutParams.height = (int) (displayMetrics.heightPixels / 2.6);
            layoutParams = photoView.getLayoutParams();
            layoutParams.width = (int) (displayMetrics.widthPixels / 2.05);
            photoView.invalidate();
        }
    }

    /**
     * Downloads one file with no dialog. Its progress callback does nothing, and only its finish
     * step touches the list. ".png" is appended to the name passed in.
     */
    private class DownloadTask extends AsyncTask<String, String, String> {

        private String fileName;

        public DownloadTask(String fileName) {
            this.fileName = fileName;
            this.fileName += ".png";
        }

        /**
         * Returns a status text instead of throwing. Any exception, including the rejected-name
         * IOException and a failed write that was rethrown, is logged and turned into "Something
         * went wrong".
         */
        protected String downloadFile(String... f_url) {
            int count;
            try {
                Log.d("TAG", "doInBackground: " + f_url[0]);
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lenghtOfFile = connection.getContentLength();
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // mkdir creates only one level, so the app folder is made before its category
                // subfolder.
                File directory = new File(Environment.getExternalStorageDirectory() + "/" + activity.getString(R.string.app_name));
                if (!directory.exists())
                    directory.mkdir();

                directory = new File(Environment.getExternalStorageDirectory() + "/" + activity.getString(R.string.app_name) + "/" + categoryId);
                if (!directory.exists())
                    directory.mkdir();

                // Checked before anything is written, so a name containing path segments cannot
                // place a file outside the category folder.
                if (!isInsideDirectory(directory, new File(directory, fileName))) {
                    input.close();
                    throw new IOException("Invalid file name: " + fileName);
                }

                // An existing file is never overwritten. That branch only closes the input and falls
                // through to the success message at the end.
                if (new File(directory.getAbsolutePath() + "/" + fileName).exists()) {
                    input.close();
                } else {
                    Log.d("TAG", "doInBackground: " + directory.getAbsolutePath() + "/" + fileName);
                    // Output stream to write file
                    File outputFile = new File(directory.getAbsolutePath() + "/" + fileName);
                    OutputStream output = new FileOutputStream(outputFile);
                    byte data[] = new byte[1024];

                    long total = 0;

                    try {
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress, when the length is known....
                            // After this onProgressUpdate will be called
                            if (lenghtOfFile > 0) {
                                // total is a long, so total * 100 does not overflow for large
                                // files; for example, 512 of 2048 bytes gives 25. A content length
                                // of 0 or -1 (unknown) publishes no progress.
                                publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                                Log.d("TAG", "Progress: " + (int) ((total * 100) / lenghtOfFile));
                            }
                            // writing data to file
                            output.write(data, 0, count);
                        }

                        // flushing output
                        output.flush();
                    } catch (IOException e) {
                        // A partial file would count as downloaded and never be fetched again.
                        outputFile.delete();
                        throw e;
                    } finally {
                        // closing streams
                        output.close();
                        input.close();
                    }

                    Log.d("TAG", "doInBackground112322332: " + new File(directory + "/" + fileName));
                    return "Downloaded at: /";
                }
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                return "Something went wrong";
            }

            return "Downloaded at: /";
        }

        @Override
        protected String doInBackground(String... params) {
            return downloadFile(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onProgress(String... progress) {
        }

        @Override
        protected void onProgressUpdate(String... values) {
            onProgress(values);
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            onDownloadFinished(message);
        }

        /**
         * Rebinding lets bindItem see the new file and hide that row's download button. This runs
         * on success and failure alike.
         */
        protected void onDownloadFinished(String message) {
            // refresh the list so the download icon reflects the saved file
            notifyDataSetChanged();
        }
    }

    /**
     * Follows the same download steps as DownloadTask, but builds the progress dialog in its
     * constructor, shows it before the transfer, copies progress into the bar and text, and
     * dismisses it when done.
     */
    private class DownloadWithProgressTask extends AsyncTask<String, String, String> {

        private String fileName;

        public DownloadWithProgressTask(String fileName) {
            this.fileName = fileName;
            this.fileName += ".png";
            // The constructor runs in the click handler on the main thread, so the dialog is built
            // there before execute is called.
            initProgressDialog();
        }

        protected String downloadFile(String... f_url) {
            int count;
            try {
                Log.d("TAG", "doInBackground: " + f_url[0]);
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lenghtOfFile = connection.getContentLength();
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                File directory = new File(Environment.getExternalStorageDirectory() + "/" + activity.getString(R.string.app_name));
                if (!directory.exists())
                    directory.mkdir();

                directory = new File(Environment.getExternalStorageDirectory() + "/" + activity.getString(R.string.app_name) + "/" + categoryId);
                if (!directory.exists())
                    directory.mkdir();

                if (!isInsideDirectory(directory, new File(directory, fileName))) {
                    input.close();
                    throw new IOException("Invalid file name: " + fileName);
                }

                if (new File(directory.getAbsolutePath() + "/" + fileName).exists()) {
                    input.close();
                } else {
                    Log.d("TAG", "doInBackground: " + directory.getAbsolutePath() + "/" + fileName);
                    // Output stream to write file
                    File outputFile = new File(directory.getAbsolutePath() + "/" + fileName);
                    OutputStream output = new FileOutputStream(outputFile);
                    byte data[] = new byte[1024];

                    long total = 0;

                    try {
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress, when the length is known....
                            // After this onProgressUpdate will be called
                            if (lenghtOfFile > 0) {
                                publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                                Log.d("TAG", "Progress: " + (int) ((total * 100) / lenghtOfFile));
                            }
                            // writing data to file
                            output.write(data, 0, count);
                        }

                        // flushing output
                        output.flush();
                    } catch (IOException e) {
                        // A partial file would count as downloaded and never be fetched again.
                        outputFile.delete();
                        throw e;
                    } finally {
                        // closing streams
                        output.close();
                        input.close();
                    }

                    Log.d("TAG", "doInBackground1: " + new File(directory + "/" + fileName));
                    return "Downloaded at: /";
                }
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                return "Something went wrong";
            }

            return "Downloaded at: /";
        }

        @Override
        protected String doInBackground(String... params) {
            return downloadFile(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null)
                progressDialog.show();
        }

        /**
         * Progress arrives as decimal strings from publishProgress and is parsed back to int. The
         * bar's maximum is 100 so the value reads as a percentage, and the text shows the bare
         * number, such as "25".
         */
        protected void updateProgress(String... progress) {
            if (progressBar != null) {
                progressBar.setMax(100);
                progressBar.setProgress(Integer.parseInt(progress[0]));
            }

            if (downloadText != null)
                downloadText.setText(Integer.parseInt(progress[0]) + "");
        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateProgress(values);
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            onDownloadFinished(message);
        }

        /**
         * The dialog is dismissed on success and failure alike. Rows are then rebound so newly
         * saved files hide their buttons.
         */
        protected void onDownloadFinished(String message) {
            // dismiss the dialog after the file was downloaded
            if (progressDialog != null)
                progressDialog.dismiss();
            notifyDataSetChanged();
        }
    }
}
