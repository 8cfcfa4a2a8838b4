/*
 * Adapter that shows file entries as rows of icon, name and size. It creates each row and its
 * FileViewHolder once and reuses both when a row is recycled.
 */
package com.PelriRex.FlashPlugins;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class FileListAdapter extends ArrayAdapter
{
  final MainActivity activity; private LayoutInflater inflater;
  
  public FileListAdapter(MainActivity activity, Context context) {
    super(context, 0);
    this.activity = activity;
    inflater = LayoutInflater.from(context);
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {  
      convertView = inflater.inflate(R.layout.list_item, parent, false);
      // The holder is stored in the row's tag so later calls can skip these lookups.
      convertView.setTag(new FileViewHolder(this, (ImageView)convertView.findViewById(R.id.file_icon), 
                      (TextView)convertView.findViewById(R.id.file_name), 
                      (TextView)convertView.findViewById(R.id.file_size)));
    }	
      
    FileViewHolder holder = (FileViewHolder) convertView.getTag();
     
    FileEntry file = (FileEntry) getItem(position);    
    // Type 0 gets the flash icon, type 1 the folder icon, and any other value the unknown icon.
    switch (file.type) {
    case 0: // flash file
      holder.icon.setImageResource(R.drawable.flash);   
      break;
      
    case 1: // folder
      holder.icon.setImageResource(R.drawable.folder);  
      break;
      
    default:
      holder.icon.setImageResource(R.drawable.unknown); 
      break;
    }
    holder.nameView.setText(file.name);
    // Folders show the localized folder label in the size column instead of a size. Other types
    // show the size string, or "null" if it is unset.
    if(file.type == 1)
      holder.sizeView.setText(activity.getString(R.string.folder));
    else
      holder.sizeView.setText(String.valueOf(file.size));

    return convertView;   
  } 
}
