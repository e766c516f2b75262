/*
 * Loads the namespace's accounts and groups from a text file in init, then answers logon, logoff
 * and search from the two maps init fills, so init must run first. Logon reads a user name and
 * password from form fields, falling back to credentials, checks them against the account, and
 * returns a visa that carries the account's groups. Search resolves a base object, collects
 * candidates along the first step's axis, keeps those that matches accepts, and sorts them by the
 * query's sort properties.
 */
package com.norbevia.CAM_AAA.authentication.example;

import com.norbevia.CAM_AAA.authentication.IBaseClass;
import com.norbevia.CAM_AAA.authentication.IBiBusHeader;
import com.norbevia.CAM_AAA.authentication.IBiBusHeader2;
import com.norbevia.CAM_AAA.authentication.INamespaceAuthenticationProvider2;
import com.norbevia.CAM_AAA.authentication.INamespaceConfiguration;
import com.norbevia.CAM_AAA.authentication.IQuery;
import com.norbevia.CAM_AAA.authentication.IQueryResult;
import com.norbevia.CAM_AAA.authentication.ISearchExpression;
import com.norbevia.CAM_AAA.authentication.ISearchFilter;
import com.norbevia.CAM_AAA.authentication.ISearchFilterConditionalExpression;
import com.norbevia.CAM_AAA.authentication.ISearchFilterFunctionCall;
import com.norbevia.CAM_AAA.authentication.ISearchFilterRelationExpression;
import com.norbevia.CAM_AAA.authentication.ISearchStep;
import com.norbevia.CAM_AAA.authentication.ISortProperty;
import com.norbevia.CAM_AAA.authentication.IVisa;
import com.norbevia.CAM_AAA.authentication.QueryResult;
import com.norbevia.CAM_AAA.authentication.TextDisplayObject;
import com.norbevia.CAM_AAA.authentication.TextNoEchoDisplayObject;
import com.norbevia.CAM_AAA.authentication.UnrecoverableException;
import com.norbevia.CAM_AAA.authentication.UserRecoverableException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A sample authentication namespace, as a provider writer adds one. Its accounts, with their
 * passwords and groups, come from configuration/sample-accounts.txt in the installation folder,
 * one account a line: userName password givenName surname email [group,group...]
 */
public class SampleNamespace extends SampleNamespaceBase implements INamespaceAuthenticationProvider2
{
	public static final String ACCOUNTS_FILE = "/configuration/sample-accounts.txt";

	/**
	 * Both maps are linked, so accounts and groups keep file order, and that is the order
	 * candidates have before sorting; a repeated user name replaces the earlier account.
	 */
	private Map<String, SampleAccount> m_accounts = new LinkedHashMap<String, SampleAccount>();
	private Map<String, SampleGroup> m_groups = new LinkedHashMap<String, SampleGroup>();

	public void init(INamespaceConfiguration theConfiguration) throws UnrecoverableException
	{
		// Takes the ID and display name from the configuration; a search with no object ID returns
		// this namespace with these values.
		super.init(theConfiguration);
		List<String> lines;
		try
		{
			// The path is the install location followed by "/configuration/sample-accounts.txt",
			// and any read failure becomes an UnrecoverableException.
			lines = Files.readAllLines(Paths.get(theConfiguration.getInstallLocation() + ACCOUNTS_FILE));
		}
		catch (IOException e)
		{
			throw new UnrecoverableException("Sample namespace", "The accounts file cannot be read: " + e);
		}
		for (String line : lines)
		{
			// "ann pw Ann Lee ann@x staff,admins" splits into six fields. Blank lines are skipped
			// because trim and split leave one empty field, and so is any line with fewer than
			// five fields or a first field starting with "#". Fields after the sixth are never
			// read.
			String[] fields = line.trim().split("\\s+");
			if (fields.length < 5 || fields[0].startsWith("#"))
				continue;
			SampleAccount account = new SampleAccount(fields[0], fields[1], fields[2], fields[3], fields[4]);
			m_accounts.put(account.getObjectID(), account);
			// computeIfAbsent creates each group the first time a line names it, with the name
			// serving as both ID and display name, and later lines add members to the same group.
			for (String groupName : fields.length > 5 ? fields[5].split(",") : new String[0])
				m_groups.computeIfAbsent(groupName, SampleGroup::new).addMember(account);
		}
	}

	public IVisa logon(IBiBusHeader2 theHeader) throws UserRecoverableException
	{
		// The form field wins over the credential, and only the first value of either is used.
		String userName = first(theHeader.getFormFieldValue("CAMUsername"), theHeader.getCredentialValue("username"));
		String password = first(theHeader.getFormFieldValue("CAMPassword"), theHeader.getCredentialValue("password"));
		// When either value is missing, the exception asks for both under the same field names
		// read above, so the next request brings them back as form fields.
		if (userName == null || password == null)
		{
			UserRecoverableException e = new UserRecoverableException("Log on", "Please type your user ID and password.");
			e.addDisplayObject(new TextDisplayObject("User ID:", "CAMUsername"));
			e.addDisplayObject(new TextNoEchoDisplayObject("Password:", "CAMPassword"));
			throw e;
		}
		SampleAccount account = m_accounts.get(userName);
		// An unknown user and a wrong password get the same message.
		if (account == null || !account.hasPassword(password))
			throw new UserRecoverableException("Log on", "The user ID or password is not valid.");

		List<SampleGroup> groups = new ArrayList<SampleGroup>();
		// Group membership is found by scanning every group's members, so the visa lists groups in
		// file order.
		for (SampleGroup group : m_groups.values())
		{
			if (Arrays.asList(group.getMembers()).contains(account))
				groups.add(group);
		}
		return new SampleVisa(account, groups.toArray(new SampleGroup[groups.size()]));
	}

	/**
	 * Returns the first value of the first array that is non-null and non-empty, or null when
	 * neither qualifies.
	 */
	private static String first(String[] theValues, String[] theOtherValues)
	{
		if (theValues != null && theValues.length > 0)
			return theValues[0];
		if (theOtherValues != null && theOtherValues.length > 0)
			return theOtherValues[0];
		return null;
	}

	public void logoff(IVisa theVisa, IBiBusHeader theHeader)
	{
		// Only this namespace's own visas are marked invalid; any other visa is left as it is.
		if (theVisa instanceof SampleVisa)
			((SampleVisa)theVisa).invalidate();
	}

	/**
	 * Answers the first step of the search path: the object itself (self), or the objects below it
	 * (child, descendant), or both (descendant-or-self), kept when they match the step's filter and
	 * sorted as asked.
	 */
	public IQueryResult search(IVisa theVisa, IQuery theQuery) throws UnrecoverableException
	{
		ISearchExpression expression = theQuery.getSearchExpression();
		QueryResult result = new QueryResult();
		if (expression == null)
			return result;
		// The base is the namespace unless the expression names an object ID. Accounts are checked
		// before groups, and an ID found in neither map gives an empty result.
		SampleEntry base = this;
		if (expression.getObjectID() != null)
			base = m_accounts.containsKey(expression.getObjectID()) ? m_accounts.get(expression.getObjectID()) : m_groups.get(expression.getObjectID());
		if (base == null)
			return result;

		// Only the first step is evaluated, so the expression must have at least one step.
		ISearchStep step = expression.getSteps()[0];
		List<SampleEntry> candidates = new ArrayList<SampleEntry>();
		if (step.getAxis() == ISearchStep.SearchAxis.Self || step.getAxis() == ISearchStep.SearchAxis.DescendentOrSelf)
			candidates.add(base);
		// This is a numeric range check, so every axis value from Child through DescendentOrSelf
		// counts, and it depends on how ISearchStep numbers its axes.
		if (step.getAxis() >= ISearchStep.SearchAxis.Child && step.getAxis() <= ISearchStep.SearchAxis.DescendentOrSelf)
		{
			// Below the namespace, child and descendant both give all accounts and then all
			// groups. A group gives its members, and an account has nothing below it.
			if (base == this)
			{
				candidates.addAll(m_accounts.values());
				candidates.addAll(m_groups.values());
			}
			else if (base instanceof SampleGroup)
			{
				for (IBaseClass member : ((SampleGroup)base).getMembers())
					candidates.add((SampleEntry)member);
			}
		}

		List<SampleEntry> found = new ArrayList<SampleEntry>();
		for (SampleEntry candidate : candidates)
		{
			if (matches(candidate, step.getPredicate()))
				found.add(candidate);
		}
		ISortProperty[] sortProperties = theQuery.getSortProperties();
		// The properties are applied last to first, and List.sort is stable. Sorting by surname,
		// then givenName, therefore sorts by givenName first and then by surname, so people who
		// share a surname stay in givenName order.
		for (int i = sortProperties.length - 1; i >= 0; i--)
		{
			final String name = sortProperties[i].getPropertyName();
			// Entries without the property sort first in ascending order; reversed flips the whole
			// comparator, so they come last in descending order.
			Comparator<SampleEntry> order = Comparator.comparing((SampleEntry e) -> e.getProperty(name), Comparator.nullsFirst(Comparator.naturalOrder()));
			found.sort(sortProperties[i].getSortOrder() == ISortProperty.SortOrderDescending ? order.reversed() : order);
		}
		for (SampleEntry entry : found)
			result.addObject(entry);
		return result;
	}

	/**
	 * Evaluates a filter as the search expression parser builds it: "=" on a property, the
	 * contains and starts-with functions, joined with and/or. Property names may carry their '@'.
	 */
	private static boolean matches(SampleEntry theEntry, ISearchFilter theFilter)
	{
		// A null filter, for example a step with no predicate, matches every candidate.
		if (theFilter == null)
			return true;
		switch (theFilter.getSearchFilterType())
		{
			case ISearchFilter.RelationalExpression:
			{
				ISearchFilterRelationExpression relation = (ISearchFilterRelationExpression)theFilter;
				// "@email" becomes "email". Only the equality operator can match, and a missing
				// property never equals the constraint.
				String value = theEntry.getProperty(relation.getPropertyName().replaceFirst("^@", ""));
				return relation.getOperator().equals(ISearchFilterRelationExpression.EqualTo) && relation.getConstraint().equals(value);
			}
			case ISearchFilter.FunctionCall:
			{
				ISearchFilterFunctionCall call = (ISearchFilterFunctionCall)theFilter;
				String[] parameters = call.getParameters();
				// With fewer than two parameters, or a property the entry lacks, the call is
				// false. Both functions are case-sensitive, and any other function name gives
				// false.
				String value = (parameters == null || parameters.length < 2) ? null : theEntry.getProperty(parameters[0].replaceFirst("^@", ""));
				if (value == null)
					return false;
				if (call.getFunctionName().equals(ISearchFilterFunctionCall.Contains))
					return value.contains(parameters[1]);
				return call.getFunctionName().equals(ISearchFilterFunctionCall.StartsWith) && value.startsWith(parameters[1]);
			}
			case ISearchFilter.ConditionalExpression:
			{
				ISearchFilterConditionalExpression condition = (ISearchFilterConditionalExpression)theFilter;
				ISearchFilter[] filters = condition.getFilters();
				// Only the first two filters are combined, and any operator other than And is
				// treated as Or.
				if (condition.getOperator().equals(ISearchFilterConditionalExpression.ConditionalAnd))
					return matches(theEntry, filters[0]) && matches(theEntry, filters[1]);
				return matches(theEntry, filters[0]) || matches(theEntry, filters[1]);
			}
		}
		// A filter type not handled above never matches.
		return false;
	}
}
