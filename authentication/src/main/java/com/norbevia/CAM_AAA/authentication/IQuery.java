/*
 * Bundles what a search needs: the expression, the properties to return, the sort order, the count
 * options and two locales.
 */
package com.norbevia.CAM_AAA.authentication;

import java.util.Locale;

public interface IQuery {

	public ISearchExpression getSearchExpression();

	public String[] getProperties();

	public ISortProperty[] getSortProperties();

	public IQueryOption getQueryOption();

	public Locale getProductLocale();

	public Locale getContentLocale();
}
