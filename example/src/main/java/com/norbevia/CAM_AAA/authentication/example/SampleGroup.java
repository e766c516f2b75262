package com.norbevia.CAM_AAA.authentication.example;

import com.norbevia.CAM_AAA.authentication.IBaseClass;
import com.norbevia.CAM_AAA.authentication.IGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the sample namespace; its members are the accounts that name it in the accounts file.
 */
class SampleGroup extends SampleEntry implements IGroup
{
	private List<SampleAccount> m_members = new ArrayList<SampleAccount>();

	SampleGroup(String theName)
	{
		// The group name is both ID and name; "staff" gets the description "Group staff".
		super(theName, theName, "Group " + theName);
	}

	void addMember(SampleAccount theAccount)
	{
		// No duplicate check: an account that names the group twice becomes a member twice.
		m_members.add(theAccount);
	}

	String getObjectClass()
	{
		return "group";
	}

	public IBaseClass[] getMembers()
	{
		// A new array on each call, so callers cannot change the member list.
		return m_members.toArray(new IBaseClass[m_members.size()]);
	}

	public boolean getHasChildren()
	{
		return !m_members.isEmpty();
	}
}
