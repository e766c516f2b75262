package com.norbevia.CAM_AAA.authentication;

/**
 * The axis values are plain ints with no enum checks, so a caller must handle unknown numbers
 * itself.
 */
public interface ISearchStep {

	/**
	 * The values 1 to 7 are the defined axes, and 0 means unknown. Any value not listed should be
	 * treated like Unknown.
	 */
	public static final class SearchAxis {

		/**
		 * Unknown axis - throw an UnrecoverableFailure("UI0002") exception. In
		 * future releases of this specification additional steps may be added.
		 */
		public static final int Unknown = 0;

		/**
		 * This step specifies that the search shall include the ancestors of
		 * the current nodes within the scope of the search expression (i.e. the
		 * parent, parent of parent etc.). The token "ancestor" shall be used to
		 * identify this step.
		 * 搜索步骤
		 */
		public static final int Ancestor = 1;

		/**
		 * This step specifies that the search shall include the ancestors of
		 * the current node within the scope of the search expression, plus the
		 * current node. The token "ancestor-or-self" shall be used to identify
		 * this step.
		 */
		public static final int AncestorOrSelf = 2;

		/**
		 * This step specifies that the search shall include the descendants of
		 * the current node within the scope of the search expression (excluding
		 * the self node). The token "Child" shall be used to identify this
		 * step.
		 */
		public static final int Child = 3;

		/**
		 * This step specifies that the search shall include the descendants of
		 * the current node within the scope of the search expression (excluding
		 * the self node). The token "descendent" shall be used to identify this
		 * step.
		 */
		public static final int Descendent = 4;

		/**
		 * This step specifies that the search shall include the descendants of
		 * the current node within the scope of the search expression and
		 * including the self node. The token "descendent-or-self" shall be used
		 * to identify this step.
		 */
		public static final int DescendentOrSelf = 5;

		/**
		 * This step specifies that the search shall include the parent of the
		 * current node within the scope of the search expression. The token
		 * "parent" shall be used to identify this step.
		 */
		public static final int Parent = 6;

		/**
		 * This step specifies that only the current node shall serve as the
		 * context within the scope of the search expression. The token "self"
		 * shall be used to identify this step.
		 */
		public static final int Self = 7;
	}

	/**
	 * @return The axis for this step (one of ancestor, ancestor-or-self,
	 *         child, descendent, descendent-or-self, parent, self)
	 */
	public int getAxis();

	/**
	 * @return The predicate for this step
	 */
	public ISearchFilter getPredicate();
}
