/*
 * Lists the segments of a directory path as rows and turns a tap on row p into the path built from
 * segments 0 through p joined by "/". That string goes to the listener's onDirChosen. The last row
 * gets the base_txt color and the others black. Segments come from the constructor or setDirs, and
 * a listener must be registered with setListener before any tap.
 */
package com.telvitor.browser.downcenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvitor.browser.R;

public class a_ChooseDirAdapter extends RecyclerView.Adapter<a_ChooseDirAdapter.b_ChooseDirAdapter> {
    /**
     * Path segments in order; null shows an empty list.
     */
    private String[] dirs;

    private a_ChooseDirAdapter_Xing listener;
    private Context context;

    public void setListener(a_ChooseDirAdapter_Xing listener) {
        this.listener = listener;
    }

    public a_ChooseDirAdapter(String[] files, Context context) {
        this.dirs = files;
        this.context = context;
    }

    /**
     * Replaces the whole array and rebinds every row.
     */
    public void setDirs(String[] dirs) {
        this.dirs = dirs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (dirs != null) {
            return dirs.length;
        } else {
            return 0;
        }
    }

    @Override
    public b_ChooseDirAdapter onCreateViewHolder(ViewGroup p, int i) {
        return createHolder(p, i);
    }

    public b_ChooseDirAdapter createHolder(ViewGroup p, int i) {
        // Inflated without a parent view, so the list supplies no layout parameters for the row
        // root.
        return new b_ChooseDirAdapter(View.inflate(context, R.layout.choose_dir_item, null));
    }

    @Override
    public void onBindViewHolder(b_ChooseDirAdapter h, final int p) {
        // A null segment skips binding for that row.
        if (dirs[p] != null) {
            h.textView.setText(dirs[p]);
            // Color depends on position, so rows need rebinding when the array changes, which
            // setDirs triggers.
            if (p == getItemCount() - 1) {
                h.textView.setTextColor(context.getResources().getColor(R.color.base_txt));
            } else {
                h.textView.setTextColor(context.getResources().getColor(R.color.black));
            }
            h.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringBuilder s = new StringBuilder();
                    // E.g. segments {storage, emulated, 0} with p = 1 give storage/emulated; a
                    // separator goes only between segments.
                    for (int i = 0; i <= p; i++) {
                        s.append(dirs[i]);
                        if (i != p) {
                            s.append("/");
                        }
                    }
                    // Throws if no listener was set.
                    listener.onDirChosen(s.toString());
                }
            });
        }
    }


    public static class b_ChooseDirAdapter extends RecyclerView.ViewHolder {
        TextView textView;

        public b_ChooseDirAdapter(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.cdi_tv_directory);
        }
    }


    /**
     * Receives the joined path prefix for the tapped row.
     */
    public interface a_ChooseDirAdapter_Xing {
        public void onDirChosen(String choosePath);
    }
}
