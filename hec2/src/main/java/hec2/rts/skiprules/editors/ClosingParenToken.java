package hec2.rts.skiprules.editors;

import hec2.rts.skiprules.model.ExpressionTerm;

/**
 * Token for the closing parenthesis ')'.
 *
 */
public class ClosingParenToken extends ExpressionTerm
{
   /**
    * Converts this expression back into a string.
    * @return The string that was used to create this term.
    */
   @Override
   public String toString()
   {
      return ")";
   }

   /**
    * Checks to see if this match starts with ')'. 
    * @return true
    */
   @Override
   public boolean hasClosingParen()
   {
      return true;
   }

   /**
    * Has no opening parenthesis.
    * @return false.
    */
   @Override
   public boolean hasOpeningParen()
   {
      return false;
   }

   /**
    * Does nothing.
    * @param m
    */
   @Override
   public void parse(String m)
   {
   }

   /**
    * Determines if the statement starts with a closing paren.
    * @param s The text for this expression
    * @return true if the statement starts with a ')'.
    */
   public static boolean isCloseParen(String s)
   {
      if (s == null)
      {
         return false;
      }
      else
      {
         return s.startsWith(")");
      }
   }
}
