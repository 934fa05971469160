// Stand-in for the host framework's image loader: images come from the class path by name.
package rma.swing;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Loads images by the names the program passes ("Images/xyz.gif"), from the class path or,
 * failing that, the file system. A name that is found nowhere gives a blank 16x16 icon.
 */
public final class RmaImage
{
    private static final Map<String, ImageIcon> CACHE = new HashMap<>();

    private RmaImage()
    {
    }

    private static URL find(String name)
    {
        if (name == null || name.isEmpty())
        {
            return null;
        }
        String n = name.replace('\\', '/');
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null)
        {
            cl = RmaImage.class.getClassLoader();
        }
        URL url = cl.getResource(n.startsWith("/") ? n.substring(1) : n);
        if (url == null)
        {
            url = RmaImage.class.getResource(n.startsWith("/") ? n : "/" + n);
        }
        if (url == null)
        {
            File f = new File(name);
            if (f.isFile())
            {
                try
                {
                    url = f.toURI().toURL();
                }
                catch (java.net.MalformedURLException e)
                {
                    url = null;
                }
            }
        }
        return url;
    }

    /** The icon of the given name, or a blank placeholder icon when there is no such image. */
    public static synchronized ImageIcon getImageIcon(String name)
    {
        ImageIcon icon = CACHE.get(name);
        if (icon == null)
        {
            URL url = find(name);
            icon = url != null ? new ImageIcon(url) : null;
            if (icon == null || icon.getIconWidth() <= 0)
            {
                icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
            }
            CACHE.put(name, icon);
        }
        return icon;
    }

    /** The image of the given name, or a blank placeholder image. */
    public static Image getImage(String name)
    {
        return getImageIcon(name).getImage();
    }

    /** The image of the given name; the component is only the one asking. */
    public static Image loadURLImage(Component comp, String name)
    {
        return getImage(name);
    }
}
