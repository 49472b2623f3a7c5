package com.elvalio.revechatsdk.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.elvalio.revechatsdk.R;

/**
 * An image of the chat shown over the whole window ("chat_id", "file_path").
 */
public class ImageViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.revechatsdk_fragment_image_view, container, false);
        ImageView imageView = view.findViewById(R.id.imageFull);
        Bundle args = getArguments();
        ViewCompat.setTransitionName(imageView, "myImage_" + args.getLong(ChatFragment.CHAT_ID));
        imageView.setImageBitmap(BitmapFactory.decodeFile(args.getString("file_path")));
        return view;
    }
}
