package hec2.rts.examples;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Implements an icon that can compose iself by consisting of other icons.
 * Calls paint iteratively for each icon.
 *
 * NOTE: This class assumes that the image size of the 0 index icon is
 * valid for all other  added icons. This may or may not be true, a more
 * robust implementation should account for this
 */
public class CompositeIcon implements Icon {

  /**
   * Constructs a new instance of the composite icon
   */
  public CompositeIcon(ModelsLockingTester tester, Icon icon){
    this.tester = tester;
    // Three slots, painted in index order, so a higher index draws over a lower one.
    this.icons = new Icon[3];
    // Without a first icon, the size stays 0 by 0 until slot 0 is set.
    if (icon != null)
    {
      this.setIcon(0, icon);
    }
  }

  /**
   * Sets the icon at the given index into the array.
   * @param index index of the icon
   * @param icon icon
   */
  public void setIcon(int index, Icon icon){
    // An out-of-range index is ignored. Only slot 0 sets the reported width and height.
    if(index > -1 && index < this.icons.length){
        this.icons[index] = icon;
        if(index == 0){
          this.iconWidth = icon.getIconWidth();
          this.iconHeight = icon.getIconHeight();
        }
    }
  }

  /**
   * removes the icon at the given index
   * @param index index of the icon
   */
  public void removeIcon(int index){
    // Clearing slot 0 leaves the width and height as they were.
    if(index > -1 && index < this.icons.length){
            this.icons[index] = null;
    }  
  }
  
  public int getIconCount(){
    // Counts occupied slots, so the result is 0 to 3.
    int count = 0;
    for(int idx = 0; idx < this.icons.length; idx++){
      if(this.icons[idx] != null){
        count++;
      }
    }
    return count;
  }

  /**
   * Iteratively paints all of the icons
   */
  @Override
  public void paintIcon(Component c, Graphics g, int x, int y){
    // Every icon is drawn at the same origin, so they overlay rather than sit side by side.
    for(int idx = 0; idx < this.icons.length; idx++){
      if(this.icons[idx] != null){
        icons[idx].paintIcon(c, g, x, y);
      }      
    }
  }
  
  public void removeIcon(Icon icon){
    for(int idx = 0; idx < this.icons.length; idx++){
      // Matches by identity and clears every slot holding that icon, but does not change the
      // reported size.
      if(this.icons[idx] == icon){
          this.icons[idx] = null;
      }
    }
  }

  @Override
  public int getIconWidth() {
    return this.iconWidth;
  }

  @Override
  public int getIconHeight() {
    return this.iconHeight;
  }



  final ModelsLockingTester tester;
  private Icon icons[];
  private int iconWidth;
  private int iconHeight;

}
