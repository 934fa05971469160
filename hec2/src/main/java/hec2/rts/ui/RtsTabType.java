package hec2.rts.ui;

/**
 * The kinds of module tab in the main window; maps and model alternatives carry one to say which
 * tab they belong to. The tab ordinal is the number stored for it (saved map states, a model
 * alternative's tab type).
 */
public enum RtsTabType
{
   WATERSHED(0),
   DATA_ACQ(1),
   DATA_VIS(2),
   FORECAST(3);

   private final int _tabOrdinal;

   private RtsTabType(int tabOrdinal)
   {
      _tabOrdinal = tabOrdinal;
   }

   public int getTabOrdinal()
   {
      return _tabOrdinal;
   }

   /**
    * @return the type stored under this ordinal, or null when none is
    */
   public static RtsTabType getTabForOrdinal(int tabOrdinal)
   {
      for (RtsTabType type : values())
      {
         if (type._tabOrdinal == tabOrdinal)
         {
            return type;
         }
      }
      return null;
   }
}
