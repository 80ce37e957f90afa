package com.prirovik.videomaker.photo.editvideo.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.prirovik.videomaker.photo.pickphoto.beans.Photo;

import java.util.List;

/**
 * The preview's photos in two image views: the current one drawn over the next one, both square
 * of the given size. After the last photo the first comes again.
 */
public class PreviewImages {

    private final List<Photo> photos;
    private final CurrentImageView currentImage;
    private final ImageView nextImage;
    private final int size;
    private int index;
    private Bitmap nextBitmap;

    public PreviewImages(List<Photo> photos, CurrentImageView currentImage, ImageView nextImage, int size) {
        this.photos = photos;
        this.currentImage = currentImage;
        this.nextImage = nextImage;
        this.size = size;
        currentImage.setWidth(size);
        currentImage.setHeight(size);
        show(load(0));
    }

    public CurrentImageView getCurrentImage() {
        return currentImage;
    }

    public ImageView getNextImage() {
        return nextImage;
    }

    public int getImageCount() {
        return photos.size();
    }

    public int getSize() {
        return size;
    }

    /**
     * The next photo becomes the current one.
     */
    public void next() {
        index = (index + 1) % photos.size();
        show(nextBitmap);
    }

    private void show(Bitmap current) {
        currentImage.setImageBitmap(current);
        nextBitmap = load((index + 1) % photos.size());
        nextImage.setImageBitmap(nextBitmap);
    }

    /**
     * The photo at the position, cropped to a square about its centre and scaled to the size.
     */
    public Bitmap load(int position) {
        String path = photos.get(position).getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
        options.inJustDecodeBounds = false;
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        int side = Math.min(photo.getWidth(), photo.getHeight());
        Bitmap square = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2, (photo.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, size, size, true);
    }
}
