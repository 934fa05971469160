package client;

import com.rma.client.Browser;
import com.rma.client.MapWindowImpl;

import hec.map.MapObjectInterface;

import hec2.rts.map.RtsMapSchematic;
import hec2.rts.map.RtsMapWindow;
import hec2.rts.ui.RtsTabType;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.RmaJObjectCheckBoxMenuItem;

/**
 * The top level map window implementation for a standalone window for a map
 * schematic.
 */
public class RtsMapWindowImpl extends MapWindowImpl implements RtsMapWindow {

    private JMenuItem _redockMenu;
    private JMenuItem _closeMenu;   // window close menu item

    private RtsTabType _type;       // type of map (the tab it belongs to)

    private RtsMapSchematic _mapSchema;

    /**
     * buildMenuBar reads the map type from the schematic itself, so it does not depend on _type
     * being set first.
     */
    public RtsMapWindowImpl(RtsMapSchematic schema) {
        super(schema);
        _mapSchema = schema;

        buildMenuBar();

        _type = schema.getMapType();
    }

    /**
     * Builds the menu bar with "Window", and all menus from the main window related
     * to this map's tab.
     */
    private void buildMenuBar() {
        // get the list of menus from the main window
        Map menumap = Browser.getBrowserFrame().getProjectTabMenus();

        Browser.getBrowserFrame().getTabbedPane().getSelectedIndex();
        String tabname = RtsMapSchematic.getTitleForType(
            ((RtsMapSchematic) getMapSchematic()).getMapType()).trim();

        // After trimming, one trailing "*" is dropped so the title matches the tab menu keys, e.g.
        // "Forecast*" becomes "Forecast".
        if(tabname.endsWith("*"))
            tabname = tabname.substring(0, tabname.length()-1);

        // get the menus to add
        List menus = (List) menumap.get(tabname);

        JMenuBar menuBar = new JMenuBar();
        JMenu menu;

        // add Window menu
        menu = RtsI18n.getI18n("MapWindow.Menu.Window").createMenu();
        menuBar.add(menu);

        _redockMenu = RtsI18n.getI18n("MapWindow.Menu.Redock").createMenuItem();
        menu.add(_redockMenu);
        menu.addSeparator();

        _closeMenu = RtsI18n.getI18n("MapWindow.Menu.Close").createMenuItem();
        menu.add(_closeMenu);

        // add items from the main menu to this window
        Set<Object> skip = new HashSet<Object>();

        if(menus != null) {

            // iterate through base menus of this tab
            for(int idx = 0; idx < menus.size(); idx++) {

                JMenuItem mi = (JMenuItem) menus.get(idx);
                // Only JMenu entries become top menus here; plain items at the top level of the
                // list are ignored.
                if(!(mi instanceof JMenu) || skip.contains(mi))
                    continue;

                JMenu topmenu = new JMenu(mi.getText());
                menuBar.add(topmenu);
                skip.add(mi);

                // iterate through sub menus, and build the new menu here
                Component[] items = ((JMenu) mi).getMenuComponents();

                for(int i = 0; i < items.length; i++) {

                    // Hidden items in the main window stay out of this window.
                    if( !items[i].isVisible() || skip.contains(items[i]))
                        continue;

                    if( items[i] instanceof JMenu) {
						JMenu submenu = (JMenu) items[i];
						JMenu copyMenu = new JMenu(submenu.getText());
                        copyMenu.setMnemonic(submenu.getMnemonic());

						copyMenuInto(submenu, topmenu, copyMenu, skip);
						skip.add(items[i]);
					}
                    else if( items[i] instanceof JMenuItem) {
                        JMenuItem item = (JMenuItem) items[i];
                        // The copy shares the original Action, so enabled state and handling
                        // follow the main window's item. Without an Action, the text and
                        // listeners are copied instead.
                        if (item.getAction() != null)
                            topmenu.add(new JMenuItem(item.getAction()));
                        else {
                            JMenuItem copy = new JMenuItem(item.getText());
                            for (ActionListener listener : item.getActionListeners())
                                copy.addActionListener(listener);
                            topmenu.add(copy);
                        }
						skip.add(items[i]);
                    }
                }
            }
        }

        // Listeners go on last because they need _redockMenu and _closeMenu to exist.
        setJMenuBar(menuBar);
        addMyListeners();
    }

    /**
     * Adds the listeners.
     */
    protected void addMyListeners() {
        addWindowListener(new MapWindowListener(this));

        _redockMenu.addActionListener(new ReattachActionListener(this));
        _closeMenu.addActionListener(new CloseWindowListener(this));
    }

    /**
     *  Copies the selected menu items from a menu on the main window into this
     *  map window.
     */
    private void copyMenuInto(JMenu from, JMenu root, JMenu to, Set<Object> skip){

        // The copy is attached to its parent before it is filled. The method recurses for submenus
        // and shares the skip set with the caller. Radio groups are mirrored only within one menu
        // level, because groupmap is local to each call.
        root.add(to);

        Component[] comps = from.getMenuComponents();
        ButtonGroup group;
        Map<ButtonGroup,ButtonGroup> groupmap = new HashMap<ButtonGroup,ButtonGroup>();

        // add items
        for(int i=0; i<comps.length; i++) {

            if( skip.contains(comps[i]) )
                continue;

            if(comps[i] instanceof JMenu) {

                JMenu submenu = (JMenu) comps[i];
                skip.add(submenu);
                JMenu nextmenu = new JMenu(submenu.getText());
                nextmenu.setMnemonic(submenu.getMnemonic());

                copyMenuInto(submenu, to, nextmenu, skip);
                continue;
            }

            if(comps[i] instanceof JMenuItem) {
                JMenuItem mi = (JMenuItem) comps[i];
                skip.add(mi);
                Action action = mi.getAction();
                JMenuItem item;

                // the action is handled automatically
                if(action != null) {

                    // Selection is copied once, when the window builds its menus.
                    if( mi instanceof JCheckBoxMenuItem) {
                        item = new JCheckBoxMenuItem(action);
                        ((JCheckBoxMenuItem)item).setSelected(mi.isSelected());
                    }
                    else
                        item = new JMenuItem(action);

                    to.add(item);
                }
                else {
                    // not an action item, need to copy this menu item
                    // and add the listeners
                    if (mi instanceof RmaJObjectCheckBoxMenuItem) {
                        RmaJObjectCheckBoxMenuItem miw = (RmaJObjectCheckBoxMenuItem) mi;
                        ButtonModel bm = miw.getModel();
                        // This cast assumes the model is a DefaultButtonModel and throws
                        // otherwise.
                        group = ((DefaultButtonModel) bm).getGroup();

                        ButtonGroup newgroup = null;

                        // Each original group maps to one new group, so the copies stay mutually
                        // exclusive among themselves but not with the originals.
                        if (group != null) {
                            newgroup = groupmap.get(group);

                            if (newgroup == null) {
                                newgroup = new ButtonGroup();
                                groupmap.put(group, newgroup);
                            }
                        }

                        RmaJObjectCheckBoxMenuItem cbmi = new RmaJObjectCheckBoxMenuItem(
                            miw.getObject(), miw.isSelected());

                        ActionListener[] listeners
                            = mi.getActionListeners();

                        // The copy shares the original's listener objects rather than new ones.
                        for (ActionListener listener : listeners)
                            cbmi.addActionListener(listener);

                        if (newgroup != null)
                            newgroup.add(cbmi);

                        to.add(cbmi);
                    }
                    else {
                        // try duplicating this object
                        try {
                            Class class_ = mi.getClass();
                            // This needs an accessible no-argument constructor. Text, selection
                            // and action listeners are carried over. If construction fails, the
                            // stack trace is printed and the item is left out.
                            JMenuItem mi2 = (JMenuItem) class_.newInstance();
                            mi2.setText(mi.getText());
                            mi2.setSelected(mi.isSelected());
                            for (ActionListener listener : mi.getActionListeners())
                                mi2.addActionListener(listener);
                            to.add(mi2);
                        }
                        catch (InstantiationException e) {
                            e.printStackTrace();
                        }
                        catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else {
                // Separators are recreated; any other non-item components are dropped.
                if( comps[i] instanceof JPopupMenu.Separator )
                    to.addSeparator();
            }
        }
    }

    /**
     * Called when the window is closing.
     */
    public void windowClosingAction() {
        super.windowClosingAction();
    }


    /**
     * Sets the window title.
     */
    public void setTitle(String title) {
        super.setTitle(title);
    }

    /**
     * Returns the title.
     */
    public String getBaseTitle() {
        return super.getTitle();

    }

    /**
     * The title is not updated for this window.
     */
    protected void updateTitle() {
    }

    public boolean addManagerMap(MapObjectInterface map) {
        return getMapPanel().addManagerMap(map, false);
    }

    public void paintMap() {
        getMapPanel().paintMap();
    }

    /**
     * Returns the type of map.
     */
    public RtsTabType getMapType() {
        return _type;
    }

    /**
     * Lets listeners in this package, such as CloseWindowListener, reach the schematic.
     */
    static RtsMapSchematic getMapSchema(RtsMapWindowImpl impl) {
        return impl._mapSchema;
    }

}
