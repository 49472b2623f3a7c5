package com.elvalio.reveantivirus.applock.pictureManager;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvalio.reveantivirus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The intruder photos kept by the app (in its files directory under "intruders"), newest first.
 */
public class PictureListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.pref_title_camera_view);
        View view = inflater.inflate(R.layout.applock_picture_list, container, false);
        File[] files = new File(getActivity().getFilesDir(), "intruders").listFiles();
        List<File> pictures = new ArrayList<>(files == null ? Collections.<File>emptyList() : Arrays.asList(files));
        Collections.sort(pictures, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        ListView list = view.findViewById(R.id.pictureList);
        list.setEmptyView(view.findViewById(R.id.noPictures));
        list.setAdapter(new ArrayAdapter<File>(getActivity(), R.layout.applock_picture_item, pictures) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                if (row == null) {
                    row = LayoutInflater.from(getContext()).inflate(R.layout.applock_picture_item, parent, false);
                }
                File picture = getItem(position);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                ((ImageView) row.findViewById(R.id.picture)).setImageBitmap(BitmapFactory.decodeFile(picture.getPath(), options));
                ((TextView) row.findViewById(R.id.pictureTime)).setText(DateFormat.format("yyyy-MM-dd HH:mm", picture.lastModified()));
                return row;
            }
        });
        return view;
    }
}
